package com.renvania.media.hxchat.util;

import android.util.Log;

/**
 * Every call is dropped while enabled is false. The flag is volatile, so a change made on any
 * thread is seen by the next call.
 */
public final class LogUtil {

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
        // Frame 0 is this method, 1 is i/d/e/v/w and 2 is their caller, so those must call it
        // directly. A message logged from onCreate prints as "onCreate# message".
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        return stackTrace[CALLER_STACKTRACE_NUM].getMethodName() + "# ";
    }
}
