package com.m4399.renvania.util;

/**
 * Whether the hot page may show its ad dialog this time (the dialog turns it off and on).
 */
public class SettingUtils {

    public static boolean isAdDialogEnabled() {
        return SharedPreferencesUtil.getNextShowHotAd();
    }
}
