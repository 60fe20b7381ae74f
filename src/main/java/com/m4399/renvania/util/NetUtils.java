package com.m4399.renvania.util;

import android.content.Context;

/**
 * Network state under the names the upload and cache lists use; NetworkUtil holds it.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }
}
