package com.m4399.renvania.util;

/**
 * Start and channel facts under the name the hot list uses.
 */
public class DeviceUtils {

    /**
     * True until the app has recorded a version code, that is on the first start of an install.
     */
    public static boolean isFirstStart() {
        return SharedPreferencesUtil.getVersionCode() == 0;
    }

    public static String getChannel() {
        return AppConfig.getChannel();
    }
}
