package com.m4399.renvania.util;

import android.content.Context;

/**
 * Network state under the name the level page uses; NetworkUtil holds it.
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
