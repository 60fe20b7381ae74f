/*
 * Answers questions about the device's active network through ConnectivityManager. The checks read
 * getActiveNetworkInfo, which uses the application context from RenvaNiaApplication and ignores
 * the Context arguments. That info is null when there is no context, no service or no active
 * network. The checks then report not connected and the type name NONE.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * 网络工具类,检测网络状态
 */
public class NetworkUtil {

    private static final String TAG = "NetUtils";

    private NetworkUtil() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 检测网络是否连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 是否使用移动网络（蜂窝）
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // The info is read twice, once inside isConnected, and both reads must show a connected
        // mobile network for the result to be true.
        return isConnected(context) && networkInfo != null && ConnectivityManager.TYPE_MOBILE == networkInfo.getType();
    }

    /**
     * 检测网络连接是否已连接-WIFI
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // Only the type is checked, so this is true for an active Wi-Fi network in any connection
        // state.
        return networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * 是否使用移动网络（蜂窝）
     */
    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkName() {
        return getNetworkTypeName();
    }

    /**
     * 打开网络设置界面
     */
    public static void openWirelessSettings(Context context) {
        // No new-task flag is added, so context should be an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkTypeName() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null) {
            // getTypeName gives names such as WIFI or MOBILE.
            return networkInfo.getTypeName();
        }
        return "NONE";
    }

    /**
     * 获取活动网络的信息
     */
    public static NetworkInfo getActiveNetworkInfo() {
        Context context = RenvaNiaApplication.getContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        }
        return null;
    }
}
