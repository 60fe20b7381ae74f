/*
 * Sets up ImmersionBar once per page: statusView gets a top margin for the status bar,
 * navigation-bar handling is off, and the status bar uses the framework white colour with dark
 * font. init() applies the chain.
 */
package com.renvania.framework.util;

import android.app.Activity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.renvania.framework.R;

public class StatusBarUtil {

    /**
     * 需要沉浸式状态栏的页面调用该方法
     *
     * @param activity
     * @param statusView
     */
    public static void setImmersiveStatusBar(Activity activity, View statusView) {

        ImmersionBar.with(activity)
                .titleBarMarginTop(statusView)
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .statusBarColor(R.color.renvania_framework_white_color)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

}
