/*
 * Colours the recharge screen's status bar and switches its icons between dark and light. init
 * must run before apply, since the window paints a status bar colour only while it draws the
 * system bar background and is not translucent. Each method does nothing on platform versions that
 * lack the calls it makes.
 */
package cn.m4399.giab.control;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.giab.R;

/**
 * The status bar of the recharge screen in its default theme: drawn by the window in the page's
 * colour, with dark or light icons.
 */
final class StatusBarHelper {

    private StatusBarHelper() {
    }

    static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.giab_page_bg));
        }
    }

    static void setDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The current flags are read first so that only the light-status-bar bit changes;
            // passing true sets that bit, which gives dark icons.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
