package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.entity.User;
import com.renvania.media.library.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, kept in the "user" preferences (the keys UserInfoUtil and
 * SharedPreferencesUtil read too). Every getter answers "" rather than null when nobody is signed
 * in.
 */
public class UserUtil {
    private static final String PREFS = "user";

    private static SharedPreferences prefs() {
        return RenvaNiaApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return prefs().getString("uid", "");
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getCurrentUid() {
        return getUserId();
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getUserNick() {
        return prefs().getString("userNick", "");
    }

    /**
     * The session token sent as MAUTH.
     */
    public static String getSecurityToken() {
        return prefs().getString("token", "");
    }

    public static User getUser() {
        SharedPreferences sp = prefs();
        User user = new User();
        user.setId(sp.getString("uid", ""));
        user.setUserName(sp.getString("userName", ""));
        user.setUserNick(sp.getString("userNick", ""));
        user.setUserPhoto(sp.getString("bface", ""));
        user.setToken(sp.getString("token", ""));
        user.setAuthCode(sp.getString("authCode", ""));
        user.setPauth(sp.getString("pauth", ""));
        user.setLevel(sp.getInt("level", 0));
        return user;
    }

    public static User getUserInfo() {
        return getUser();
    }

    public static User getCurrentUser() {
        return getUser();
    }

    /**
     * Stores a signed-in user and sends its token with every later request.
     */
    public static void saveUser(User user) {
        prefs().edit()
                .putString("uid", user.getId())
                .putString("userName", user.getUserName())
                .putString("userNick", user.getUserNick())
                .putString("bface", user.getUserPhoto())
                .putString("token", user.getToken())
                .putString("authCode", user.getAuthCode())
                .putString("pauth", user.getPauth())
                .putInt("level", user.getLevel())
                .commit();
        HttpUtil.addHeaders(SharedPreferencesUtil.getAuthHeader());
    }

    /**
     * Forgets the user and stops sending its token.
     */
    public static void clearUser() {
        prefs().edit().clear().commit();
        Map<String, String> headers = new HashMap<>();
        headers.put("MAUTH", "");
        headers.put("MAUTHCODE", "");
        HttpUtil.addHeaders(headers);
    }

    /**
     * The preferences file of the user's own settings (game visit and subscribe times).
     */
    public static String getPrefsName() {
        return MD5Util.getMD5String(getUserId());
    }

    public static void setSubscribeTime(Context context, int gameId, long time) {
        if (context != null) {
            context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                    .putLong(String.valueOf(gameId), time).apply();
        }
    }
}
