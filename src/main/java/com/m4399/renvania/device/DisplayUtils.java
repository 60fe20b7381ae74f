/*
 * Screen helpers: pixel size and orientation queries, fixed-ratio width/height conversions in
 * integer pixels, toggling of full-screen window flags and a power-state check. The width and
 * height readers cast the Context to Activity and read the default display's metrics. The
 * one-third and two-thirds tests build on the width reader, so all of these calls need an
 * Activity. isScreenOff takes no argument and uses the application-wide context instead.
 */
package com.m4399.renvania.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.m4399.renvania.RenvaNiaApplication;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * The context must be an Activity or the cast throws ClassCastException; the value is
     * DisplayMetrics.heightPixels of the window manager's default display.
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 是否在2/3宽处.
     */
    public static boolean isAboveTwoThirdsWidth(Context context, int x) {
        // Integer math: with a 1080-pixel width the bound is 1080*2/3 = 720, so x = 720 returns
        // false and 721 returns true.
        return x > getScreenWidth(context) * 2 / 3;
    }

    /**
     * 获取屏幕的宽度.
     *
     * @param context the context
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * A null context, or any orientation other than portrait or landscape, yields false.
     */
    public static boolean isLandscape(Context context) {
        boolean landscape = false;
        if (context == null) {
            return landscape;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                landscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                landscape = true;
                break;
        }
        return landscape;
    }

    /**
     * 获取屏幕方向
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 宽度乘以1.6换算为高度
     */
    public static int toHeight16x10(int w) {
        // Multiplies rather than divides, so the result is larger than w; the cast truncates, e.g.
        // 101 gives 161 (161.6).
        return (int) (w * 1.6);
    }

    /**
     * 按照16:9转换宽度为高度
     */
    public static int toHeight16x9(int w) {
        // Multiplies before dividing so integer division loses only the remainder: 1920 gives
        // 1080, 100 gives 56 (900/16 = 56.25).
        return w * 9 / 16;
    }

    public static boolean isBelowOneThirdWidth(Context context, int x) {
        // Same integer bound style as the two-thirds test: a 1080 width gives 360, so only x below
        // 360 is true.
        return x < getScreenWidth(context) * 1 / 3;
    }

    public static int toHeight2x7(int w) {
        // 700 gives 200; results round down, e.g. 10 gives 2.
        return w * 2 / 7;
    }

    public static int toWidth16x10(int w) {
        // Inverse of toHeight16x10 apart from truncation: 17 gives 10 (10.625).
        return (int) (w / 1.6);
    }

    /**
     * Both branches read the window's current attributes, change the fullscreen bit and write them
     * back with setAttributes, which is what applies the change. Enabling also adds
     * FLAG_LAYOUT_NO_LIMITS so the window may extend past the screen bounds; disabling clears both
     * flags.
     */
    public static void setFullscreen(Activity activity, boolean enabled) {
        if (enabled) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) RenvaNiaApplication
                .getContext()
                .getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            boolean isScreenOff = false;
            // API 20 and above use isInteractive; older releases call isScreenOn through
            // reflection. A failed reflective call, or a null PowerManager, reports the screen as
            // on (false).
            if (Build.VERSION.SDK_INT >= 20) {
                isScreenOff = !powerManager.isInteractive();
            } else {
                try {
                    // 旧版本通过反射调用isScreenOn
                    Method method = PowerManager.class.getMethod("isScreenOn");
                    isScreenOff = ((boolean) method.invoke(powerManager)) == false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return isScreenOff;
        }
        return false;
    }

}
