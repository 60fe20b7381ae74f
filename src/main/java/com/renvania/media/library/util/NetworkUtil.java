/*
 * Reports the active network from ConnectivityManager, either as one of four state codes or as a
 * yes/no for connectivity.
 */
package com.renvania.media.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 获取网络连接的类型
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_OTHER = 2;

    public static int getNetworkState(Context context) {
        // Stays NETWORK_NONE when the manager is missing or the active network is absent or not
        // connected.
        int stateCode = NETWORK_NONE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    stateCode = NETWORK_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    stateCode = NETWORK_MOBILE;
                } else {
                    // Any connected type other than Wi-Fi and mobile, such as Ethernet, maps to
                    // NETWORK_OTHER.
                    stateCode = NETWORK_OTHER;
                }
            }
        }
        return stateCode;
    }

    /**
     * 判断网络是否有连接
     *
     * @param context
     * @return
     */
    public static boolean hasConnect(Context context) {
        boolean hasConnect;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            hasConnect = false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Unlike getNetworkState, this checks isAvailable rather than isConnected, so a
            // network that is available but still connecting counts as a connection here.
            hasConnect = networkInfo != null && networkInfo.isAvailable();
        }
        return hasConnect;
    }
}
