package com.m4399.renvania.media.c;

import android.util.Log;

/**
 * Logs the reference counts of pooled objects as they change, to follow a leak: an acquire (1) or a
 * release (0) with the count after it, and a reset with the count it drops.
 */
public class RefCountTracker {

    private static final String TAG = "RefCountTracker";

    public static void onCount(int count, int acquired) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, (acquired == 1 ? "acquire" : "release") + ", count " + count);
        }
    }

    public static void onReset(int count, int previousCount) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "reset to " + (count + 1) + " from " + previousCount);
        }
    }
}
