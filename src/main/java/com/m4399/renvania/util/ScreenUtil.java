package com.m4399.renvania.util;

import android.content.Context;

/**
 * Screen sizes under the name some adapters use; AppConfig holds them.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return AppConfig.getScreenWidth(context);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
