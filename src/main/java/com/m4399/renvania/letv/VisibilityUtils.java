package com.m4399.renvania.letv;

import android.view.View;

/**
 * Shows a two-state icon's state: its selector draws the "on" image while the view is selected.
 */
public class VisibilityUtils {

    public static void setState(View view, boolean on) {
        view.setSelected(on);
    }
}
