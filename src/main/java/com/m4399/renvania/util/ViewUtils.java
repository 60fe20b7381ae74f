/*
 * A single static helper that fills a count badge.
 */
package com.m4399.renvania.util;

import android.view.View;
import android.widget.TextView;

/**
 * Unread-count badges: hidden at 0, capped at "99+".
 */
public class ViewUtils {

    public static void setCount(TextView view, long count) {
        // Negative counts are hidden as well as zero.
        if (count <= 0) {
            view.setVisibility(View.GONE);
        } else {
            // 42 shows "42", while 100 or more shows "99+".
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        }
    }
}
