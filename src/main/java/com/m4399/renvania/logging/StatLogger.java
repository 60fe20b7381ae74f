/*
 * Offers static statistics hooks for pages, events, errors, warnings, timings, tasks, downloads
 * and shares. Every method body here is empty, so calls have no effect and nothing is recorded or
 * sent. Callers can invoke any method in any order, or never, without changing behaviour.
 */
package com.m4399.renvania.logging;

import android.app.Activity;
import android.content.Context;

/**
 * 统计接口，当前均为空实现
 */
public class StatLogger {
    private static String currentCategory = null;
    /**
     * OTHER_CATEGORY is not final, so any code can reassign it, while the other two labels are
     * constants.
     */
    public static String OTHER_CATEGORY = "其它";
    public static final String APP_CATEGORY = "游拍";
    public static final String ACTIVITY_CATEGORY = "活动";
    public static void onResume() {
    }

    public static void onAppResume(Context context) {
    }

    public static void onPageStart(Activity a, String className, String appName) {
    }

    /**
     * init is empty, so no call needs it first, and setDebug or setEnabled change nothing.
     */
    public static void init(Context context) {
    }

    /**
     * No page set is kept, so unbalanced register and unregister calls are harmless.
     */
    public static void registerPage(Class cls) {
    }

    public static void unregisterPage(Class cls) {
    }

    public static void logPair(String key, String process) {
    }

    public static void logTriple(String key, String process, String eventInfo) {
    }

    public static void logFlag(String key, boolean isSuc) {
    }

    public static void logError(int errorCode, String errorMessage, String errorExtra) {
    }

    public static void logWarning(int warningCode, String warningMessage, String warningExtra) {
    }
    
    public static void logEvent(int eventId, String eventName,
                                String eventInfo, String eventKey)
    {
    }

    public static void logEventPair(String key, String eventInfo) {
    }

    public static void logTiming(String label, int timing, int min, int max, int count) {
    }

    public static void logTask(String name, int id, String url, int size) {
    }

    public static void logDownload(String name, int id, String url, int size, String path, boolean isSuc, int errorCode) {
    }

    public static void logShare(String shareApi, int shareId,
                                String sharedTo, String shareDesc, int status)
    {
    }

    /**
     * Nothing is buffered, so flush has nothing to write.
     */
    public static void flush() {
    }

    public static void channel(String content) {
    }

    public static void setUserId(String id) {
    }

    public static void setChannel(String channel) {
    }

    public static void setDebug(boolean fDebug) {
	}

	public static void setEnabled(boolean b) {
	}

    /**
     * Returns its argument unchanged, null included.
     */
    private static String normalizeCategory(String category) {
        return category;
    }
}
