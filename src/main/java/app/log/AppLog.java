/*
 * Wraps android.util.Log under one fixed tag and builds each message with details about its caller
 * found from the stack. logWtf and logObject write only when debuggable is true, while logError
 * and logInfo always write. formatMessage applies printf-style params with Locale.US, then walks
 * the stack trace to find the calling class and method.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

public class AppLog {
    private static String TAG = "AdApp";
    /**
     * Evaluated once when the class loads, so changing the log property later has no effect until
     * the process restarts.
     */
    private static boolean debuggable = Log.isLoggable("AdApp", Log.VERBOSE);

    private static String formatMessage(String message, Object... params) {
        // Varargs calls with no extra arguments pass an empty array, not null, so formatting still
        // runs; a stray '%' in the message then throws.
        if (params != null)
            message = String.format(Locale.US, message, params);
        String caller = "<unknown>";
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        // Walk up the stack looking for the first caller outside of this class.
        // It will be at least two frames up, so start there.
        for (int i = 2; i < trace.length; ++i) {
            if (trace[i].getClass().equals(AppLog.class)) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            // Strips the package, then any outer-class prefix. For example,
            // "app.device.DeviceInfo" becomes "DeviceInfo"; with no '$', lastIndexOf returns -1
            // and substring(0) keeps the whole name.
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

            caller = callingClass + "." + trace[i].getMethodName();
            break;
        }
        return String.format(Locale.US, "",
                Thread.currentThread().getId(), caller, message);
    }

    public static void logObject(Object obj) {
        if (debuggable) {
            // A null object is logged as the literal text "null" instead of throwing.
            String className = obj == null ? "null" : obj.toString();
            Log.wtf(TAG, formatMessage("", className));
        }
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void logError(String message, Object... params) {
        Log.e(TAG, formatMessage(message, params));
    }

    public static void logInfo(String message, Object... params) {
        Log.i(TAG, formatMessage(message, params));
    }

    public static void logWtf(String message, Object... params) {
        if (debuggable) Log.wtf(TAG, formatMessage(message, params));
    }
}
