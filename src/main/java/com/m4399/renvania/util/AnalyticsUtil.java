/*
 * Thin static wrappers over the Umeng MobclickAgent API that report events, page visits and
 * session resume/pause. The event methods pass the application context from BaseApplication, so
 * callers need no Context of their own, while onResume and onPause take the caller's Context. The
 * logEvent overloads and trackEventWithValue forward to the other wrappers rather than calling the
 * SDK directly.
 */
package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.framework.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计工具
 */

public class AnalyticsUtil {

    public static boolean enabled;

    /**
     * 事件统计
     */
    public static void trackEvent(String event) {
        MobclickAgent.onEvent(BaseApplication.getApplication(), event);
    }

    /**
     * 事件统计
     */
    public static void trackEventWithLabel(String event, String label) {
        MobclickAgent.onEvent(BaseApplication.getApplication(), event, label);
    }

    /**
     * 事件统计
     */
    public static void trackEventWithParams(String event, Map<String, String> params) {
        MobclickAgent.onEvent(BaseApplication.getApplication(), event, params);
    }

    /**
     * 事件统计
     */
    public static void trackEventWithValue(String event, int value) {
        // Uses a new empty map, so the event carries only the numeric value and no extra
        // attributes.
        trackEventWithParamsAndValue(event, new HashMap<String, String>(), value);
    }

    /**
     * 事件统计
     */
    public static void trackEventWithParamsAndValue(String event, Map<String, String> params, int value) {
        MobclickAgent.onEventValue(BaseApplication.getApplication(), event, params, value);
    }

    /**
     * 页面统计开始
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 页面统计结束
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Passes the caller's own Context rather than the application context used by the event
     * methods.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 事件统计
     */
    public static void logEvent(String event) {
        // Same as trackEvent; both names lead to the same SDK call.
        trackEvent(event);
    }

    /**
     * 事件统计
     */
    public static void logEvent(String event, Map<String, String> params) {
        // Same as trackEventWithParams.
        trackEventWithParams(event, params);
    }
}
