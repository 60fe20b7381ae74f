package com.renvania.framework.util;

import android.app.Activity;
import android.view.View;

import com.renvania.framework.widget.YPTitleBar;

/**
 * Sets up a page's title bar: its back button goes back through the activity, which may step
 * back inside the page first (as a web page does).
 */
public class TitleBarUtil {

    public static void initTitleBar(final Activity activity, YPTitleBar titleBar) {
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
