/*
 * Checks whether the device has a usable network by asking the system connectivity service for its
 * active network.
 */
package com.renvania.media.centrifugolib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * 检测网络状态
     * @return 是否可用
     */
    public static boolean hasConnect(Context context){
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn != null) {
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            // A missing active network counts as no connection, so the result stays false.
            result = netInfo != null && netInfo.isAvailable();
        }
        return  result;
    }
}
