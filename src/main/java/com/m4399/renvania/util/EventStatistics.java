package com.m4399.renvania.util;

import java.util.Map;

/**
 * Event statistics under the name some pages use; AnalyticsUtil sends them.
 */
public class EventStatistics extends AnalyticsUtil {

    public static void onEvent(String event) {
        trackEvent(event);
    }

    public static void onEvent(String event, Map<String, String> params) {
        trackEventWithParams(event, params);
    }
}
