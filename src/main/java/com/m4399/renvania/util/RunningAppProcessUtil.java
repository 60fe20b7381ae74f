package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.framework.BaseApplication;

/**
 * Whether the app has no started activity.
 */
public class RunningAppProcessUtil {

    public static boolean isBackground(Context context) {
        return !BaseApplication.getApplication().isForeground();
    }
}
