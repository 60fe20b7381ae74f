/*
 * Wraps android.util.Log in static methods that write every message under the tag [Stream],
 * prefixed with the calling method's name. All output is dropped while logging is disabled.
 */
package com.renvania.media.live.stream;

import android.util.Log;

public class StreamLog {

    private static final String TAG = "[Stream]";
    /**
     * Declared volatile so that a setEnabled call from one thread is seen by logging calls on
     * other threads.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void error(String str) {
        // The flag is checked before getCallerName runs, so disabled logging builds no stack
        // trace.
        if (enabled) {
            Log.e(TAG, getCallerName() + str);
        }
    }

    public static void info(String str) {
        if (enabled) {
            Log.i(TAG, getCallerName() + str);
        }
    }

    public static void verbose(String str) {
        if (enabled) {
            Log.v(TAG, getCallerName() + str);
        }
    }

    public static void warn(String str) {
        if (enabled) {
            Log.w(TAG, getCallerName() + str);
        }
    }

    public static void debug(String str) {
        if (enabled) {
            Log.d(TAG, getCallerName() + str);
        }
    }

    private static String getCallerName() {
        // Frame 0 is this method, frame 1 is the logging method such as info, and frame 2 is its
        // caller. Calling this method from anywhere else shifts the reported name by a frame.
        return new Exception().getStackTrace()[2].getMethodName() + "# ";
    }
}
