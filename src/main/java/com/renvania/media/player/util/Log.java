/*
 * Tags every message with TAG and sends it to android.util.Log; error messages are first built
 * with String.format.
 */
package com.renvania.media.player.util;

import java.util.MissingFormatArgumentException;

public class Log {
    public static final String TAG = "[YPPlayer]";

    public static int getLogLevel() {
        return 8;
    }

    public static void i(String format, Object... args) {
    }

    public static void d(String format, Object... args) {
    }

    public static void e(String format, Object... args) {
        try {
            // When the format has more specifiers than args, String.format throws, and the catch
            // logs that exception followed by the unformatted format string.
            String out = String.format(format, args);
            android.util.Log.e(TAG, out);
        } catch (MissingFormatArgumentException e) {
            android.util.Log.e(TAG, "YPPlayer.Log", e);
            android.util.Log.e(TAG, format);
        }
    }

    public static void e(String description, Throwable error) {
        android.util.Log.e(TAG, description, error);
    }
}
