package com.m4399.renvania.util;

import android.app.Activity;

import com.m4399.framework.BaseApplication;

/**
 * The activity in front, as the application tracks it.
 */
public class ActivityUtil {

    public static Activity getTopActivity() {
        return BaseApplication.getApplication().getCurActivity();
    }
}
