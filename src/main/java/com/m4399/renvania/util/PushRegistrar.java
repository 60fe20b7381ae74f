package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * The push client id of this device and the circle pages' own settings (last feed read, follow
 * tip).
 */
public class PushRegistrar {

    public static String getUserId() {
        return UserUtil.getUserId();
    }

    public static String getUid() {
        return UserUtil.getUserId();
    }

    public static String getClientId() {
        return SharedPreferencesUtil.getGetuiPushId();
    }

    public static void setClientId(String clientId) {
        SharedPreferencesUtil.setGetuiPushId(clientId);
    }

    /**
     * The push token of this device: its push client id.
     */
    public static String getDeviceToken() {
        return getClientId();
    }

    /**
     * When the dynamic feed was last read, in seconds.
     */
    public static long getLastTime() {
        return SharedPreferencesUtil.getDynamicLastRefreshTime();
    }

    public static void setLastTime(long time) {
        SharedPreferencesUtil.setDynamicLastRefreshTime(time);
    }

    public static boolean isFollowTipEnabled() {
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("followTip", true);
    }

    public static void setFollowTipEnabled(boolean enabled) {
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("followTip", enabled).apply();
    }

    /**
     * The host of the app API requests; "" leaves HttpUtil's own.
     */
    public static String getHost() {
        return "";
    }
}
