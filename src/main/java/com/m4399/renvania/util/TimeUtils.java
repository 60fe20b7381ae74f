package com.m4399.renvania.util;

/**
 * Times of day for the refresh labels.
 */
public class TimeUtils {

    public static String formatTime(long millis) {
        return TimeUtil.DATE_MINUTE_FORMAT.format(new java.util.Date(millis));
    }
}
