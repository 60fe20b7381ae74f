package com.m4399.renvania.util;

import java.util.Map;

/**
 * Event statistics under the name some pages use; AnalyticsUtil sends them.
 */
public class StatisticsUtil extends AnalyticsUtil {

    public static void onEvent(String event, Map<String, String> params) {
        trackEventWithParams(event, params);
    }

    public static void reportEvent(String event, Map<String, String> params) {
        trackEventWithParams(event, params);
    }
}
