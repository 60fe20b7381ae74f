/*
 * Reports the app as launched when the application's cached activities hold a MainActivity that is
 * not finishing. An empty cache, or one with only finishing instances, gives false.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.Context;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.controllers.MainActivity;

/**
 * Whether the app is up past its launch screen.
 */
public class AppStatusUtil {

    public static boolean isAppLaunched(Context context) {
        for (Activity activity : BaseApplication.getApplication().getCacheActivities()) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
