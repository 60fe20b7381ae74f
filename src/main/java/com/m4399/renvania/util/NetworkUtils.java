/*
 * Reports network state for the player and receivers. Availability and Wi-Fi checks pass straight
 * through to NetworkUtil, and the weak-network check reads the active connection from
 * ConnectivityManager itself.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state under the name the player and receivers use; NetworkUtil holds most of it.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }

    /**
     * True on a 2G mobile connection.
     */
    public static boolean isWeakNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, a dropped connection or any non-mobile
        // type such as Wi-Fi counts as not weak, so only a live cellular link reaches the subtype
        // check.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only the 2G radio subtypes listed here return true; every other subtype, including 3G
        // and LTE, falls to default and returns false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}
