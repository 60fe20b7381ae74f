package com.renvania.media.library.util;

import android.util.Log;

/**
 * Log日志
 */

public class LogUtil {

    /**
     * 是否支持打印日志
     */
    private static volatile boolean enabled = true;


    /**
     * 是否写入日志
     *
     * @param enabled
     */
    public static void writeLogs(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    /**
     * 写入Info日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, getCallerMethodName() + message);
        }
    }

    /**
     * 写入Debug日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, getCallerMethodName() + message);
        }
    }

    /**
     * 写入Error日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, getCallerMethodName() + message);
        }
    }

    /**
     * 写入Verbose日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void v(String tag, String message) {
        if (enabled) {
            Log.v(tag, getCallerMethodName() + message);
        }
    }

    /**
     * 写入Warn日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, getCallerMethodName() + message);
        }
    }

    /**
     * 主调函数栈帧下标
     */
    private final static int CALLER_STACKTRACE_NUM = 2;

    /**
     * @return 打印的主调函数方法名
     */
    private static String getCallerMethodName() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        return stackTrace[CALLER_STACKTRACE_NUM].getMethodName() + "# ";
    }
}
