/*
 * Two window helpers: one puts a window into sticky immersive full-screen, the other reports
 * whether a context is in landscape.
 */
package com.renvania.media.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * ScreenUtil
 */
public class ScreenUtil {

    public static void fullScreenImmersive(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY exists from API 19, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(//UI沉浸模式
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏显示
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 滑动显示，然后自动隐藏
            );
        }
    }

    /**
     * An Activity is judged only by its requested orientation: exactly LANDSCAPE or
     * REVERSE_LANDSCAPE count, so sensor or unspecified requests return false even when the screen
     * is wide. Other contexts use the current configuration, and null gives false.
     */
    public static boolean isLandscape(Context context) {
        if (context instanceof Activity) {
            int screenOrientation = ((Activity) context).getRequestedOrientation();
            return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            if (context != null && context.getResources() != null) {
                return context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return false;
            }
        }
    }
}
