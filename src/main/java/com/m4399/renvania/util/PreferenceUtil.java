package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * When the user last opened the activity list, so newer activities can be marked.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs() {
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE);
    }

    public static long getActivityListReadTime() {
        return prefs().getLong("activityListReadTime", 0);
    }

    public static void saveActivityListReadTime() {
        prefs().edit().putLong("activityListReadTime", System.currentTimeMillis()).apply();
    }
}
