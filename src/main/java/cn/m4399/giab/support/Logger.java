/*
 * Writes Android log lines under a tag derived from an app id, and prefixes each message with the
 * calling thread id and the caller's class and method. error, errorObject and wtf always write;
 * verbose and debugObject write only when init enabled debug output.
 */
package cn.m4399.giab.support;

import android.util.Log;

import java.util.Locale;

public class Logger {
    private static boolean DEBUG = false;
    private static String TAG;

    private static int logLevel;

    /**
     * Varargs calls with no extra arguments still pass an empty array, so msg is always formatted
     * and a literal percent sign must be written as %%.
     */
    private static String format(String msg, Object... args) {
        if (args != null) {
            msg = String.format(Locale.US, msg, args);
        }

        Throwable t = new Throwable().fillInStackTrace();
        StackTraceElement[] elements = t.getStackTrace();
        // Frame 0 is format and frame 1 is the public logging method, so frame 2 is normally the
        // code that called the logger.
        int depth = 2;
        String callerName = "<unknown>";
        for (int i = depth; i < elements.length; i++) {
            if (!elements[i].getClass().equals(Logger.class)) {
                String cn = elements[i].getClassName();
                // Extract the raw sub class name.
                cn = cn.substring(cn.lastIndexOf('.') + 1);
                // Keeps only the text after the last dot and after the last dollar sign, so
                // a.b.Outer$Inner becomes Inner.
                cn = cn.substring(cn.lastIndexOf('$') + 1);
                callerName = cn + '.' + elements[i].getMethodName();
                break;
            }
        }

        return String.format(
                Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), callerName, msg);
    }

    public static void debugObject(Object object) {
        if (DEBUG) {
            if (object == null) {
                object = "null";
            }
            Log.e(TAG, format("%s", object.toString()));
        }
    }

    public static void errorObject(Object object) {
        if (object == null) {
            object = "null";
        }
        Log.e(TAG, format("%s", object.toString()));
    }

    static void setDebugMode(boolean debug) {
        if (debug) {
            logLevel = Log.DEBUG;
        } else {
            logLevel = DEBUG ? Log.VERBOSE : Log.INFO;
        }
    }

    static void init(String appId, String logMode) {
        // appId must be non-empty because its first character is read. A lowercase first letter is
        // upper-cased, so game becomes Game.
        char[] chars = appId.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= 32;
            TAG = String.valueOf(chars);
        } else {
            TAG = appId;
        }
        // Debug output turns on if the tag is loggable at VERBOSE or logMode equals "debug" in any
        // case.
        DEBUG = Log.isLoggable(TAG, Log.VERBOSE) || "debug".equalsIgnoreCase(logMode);
    }

    public static void verbose(String msg, Object... args) {
        if (DEBUG) {
            Log.e(TAG, format(msg, args));
        }
    }

    public static void wtf(String msg, Object... args) {
        Log.wtf(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

}
