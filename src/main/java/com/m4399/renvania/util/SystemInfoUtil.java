/*
 * Static aliases for device and app facts: some forward to helpers inherited from AppConfig, and
 * the rest read android.os.Build directly, with nothing cached in this class.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.os.Build;

/**
 * Device and app facts under the names the older pages use; AppConfig holds most of them.
 */
public class SystemInfoUtil extends AppConfig {

    public static String getDeviceIdentifier() {
        return getDeviceId();
    }

    public static String getVersion() {
        return getVersionName();
    }

    /**
     * getDeviceName and getModel both answer Build.MODEL, so either name gives the same string.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Answers the Android release name from Build.VERSION.RELEASE, not the numeric API level.
     */
    public static String geSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return getAndroidVersionString();
    }

    public static int getDeviceWidthPixels(Context context) {
        return getScreenWidth(context);
    }

    public static int getDeviceHeightPixels(Context context) {
        return getScreenHeight(context);
    }

    public static String getAppMetaData(Context context, String key) {
        return getMetaDataString(context, key);
    }
}
