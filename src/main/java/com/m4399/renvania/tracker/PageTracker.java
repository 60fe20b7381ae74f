package com.m4399.renvania.tracker;

import android.app.Activity;

import com.m4399.renvania.logging.StatLogger;

/**
 * Page views under the name some pages use; StatLogger records them.
 */
public class PageTracker {

    private PageTracker() {
    }

    public static void record(Activity activity, String pageName, String category) {
        StatLogger.onPageStart(activity, pageName, category);
    }
}
