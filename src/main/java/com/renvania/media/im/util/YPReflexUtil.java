/*
 * Opens host-app screens and calls host sharing helpers by finding classes and static methods by
 * name at run time, so no compile-time reference to them is needed. Each method follows one
 * pattern: Class.forName, getMethod with the exact parameter types, then invoke with a null
 * receiver because the targets are static. Any failure, whether the class is absent, the signature
 * differs or the target itself throws, is printed and swallowed, so callers get no result or error
 * to act on.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.content.Intent;

import com.renvania.media.im.entity.ScreenshotShareInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class YPReflexUtil {

    public static void enterAnchorCenterActivity(Context context) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.mine.AnchorCenterActivity");
            Method method = clazz.getMethod("enterActivity", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void enterPlayVideoActivity(Context context, int pageType, String videoId
            , String anchorUid, String anchorCover, String anchorName, boolean showSend) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.player.PlayVideoActivity");
            // Primitive parameters must be matched as int.class and boolean.class; Integer.class
            // or Boolean.class would not find the method. invoke boxes the arguments and unboxes
            // them for the call.
            Method method = clazz.getMethod("enterActivity", Context.class, int.class, String.class, String.class, String.class, String.class, boolean.class);
            method.invoke(null, context, pageType, videoId, anchorUid, anchorCover, anchorName, showSend);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void enterLivePlaybackActivity(Context context, int pageType, String videoId
            , String anchorUid, String anchorCover, String anchorName) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.player.LivePlaybackActivity");
            // Same argument list as enterPlayVideoActivity without showSend; the six parameter
            // types must match the host method exactly.
            Method method = clazz.getMethod("enterActivity", Context.class, int.class, String.class, String.class, String.class, String.class);
            method.invoke(null, context, pageType, videoId, anchorUid, anchorCover, anchorName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void enterDataCenterActivity(Context context) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.datacenter.DataCenterActivity");
            // getField finds only public fields, and getInt(null) reads it as a static value, so
            // the page index comes from the host class itself rather than from a copy here.
            Field field = clazz.getField("PAGE_WEEK");
            int pageWeek = field.getInt(null);
            Method method = clazz.getMethod("enterActivity", Context.class, int.class, boolean.class);
            method.invoke(null, context, pageWeek, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The game id is an int here but a String in enterLiveGameDetailActivity; each must match its
     * own target's signature.
     */
    public static void enterGameTabActivity(Context context, int gameId) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.game.GameTabActivity");
            Method method = clazz.getMethod("enterActivity", Context.class, int.class);
            method.invoke(null, context, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void enterLiveGameDetailActivity(Context context, String gameId) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.live.LiveGameDetailActivity");
            Method method = clazz.getMethod("enterActivity", Context.class, String.class);
            method.invoke(null, context, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This target lives under com.renvania.media.live rather than the host app's package.
     */
    public static void enterLivePlayerActivity(Context context, String uid) {
        try {
            Class<?> clazz = Class.forName("com.renvania.media.live.player.ui.LivePlayerActivity");
            Method method = clazz.getMethod("enterActivity", Context.class, String.class);
            method.invoke(null, context, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host method must take exactly (Context, int, int, boolean); the arguments are passed
     * through unchanged.
     */
    public static void enterDynamicDetailActivity(Context context, int dynamicId, int builderId, boolean showSoftKeyboard) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.mycircle.DynamicDetailActivity");
            Method method = clazz.getMethod("enterActivity", Context.class, int.class, int.class, boolean.class);
            method.invoke(null, context, dynamicId, builderId, showSoftKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterGuildActivity(Context context, String guildId) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.controllers.guild.GuildDataPageActivity");
            Method method = clazz.getMethod("enterActivity", Context.class, String.class);
            method.invoke(null, context, guildId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature names this module's ScreenshotShareInfo class, so the host method must be
     * declared with that same type.
     */
    public static void shareBitmap(Context context, ScreenshotShareInfo screenshotShareInfo) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.util.ShareUtil");
            Method method = clazz.getMethod("anchorScreenshotShare", Context.class, ScreenshotShareInfo.class);
            method.invoke(null, context, screenshotShareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes requestCode, resultCode and data unchanged to the host's ShareUtil.onActivityResult;
     * nothing is filtered by request code here.
     */
    public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.util.ShareUtil");
            Method method = clazz.getMethod("onActivityResult", Context.class, int.class, int.class, Intent.class);
            method.invoke(null, context, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls release(Context) on the same host helper class used by the two methods above.
     */
    public static void shareRelease(Context context) {
        try {
            Class<?> clazz = Class.forName("com.m4399.renvania.util.ShareUtil");
            Method method = clazz.getMethod("release", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
