package com.m4399.renvania.stats;

import android.app.Activity;

import com.m4399.renvania.logging.StatLogger;

/**
 * Page views under the name some pages use; StatLogger records them.
 */
public class PageLogger {

    private PageLogger() {
    }

    public static void logPageView(Activity activity, String pageName, String category) {
        StatLogger.onPageStart(activity, pageName, category);
    }
}
