/*
 * Stand-in for the LeCloud player SDK's TimerUtils (the vendor SDK is not served), written from the
 * app's callers: formats a time in seconds as mm:ss, or h:mm:ss from an hour on.
 */
package com.lecloud.leutils;

import java.util.Locale;

public class TimerUtils {
    public static String stringForTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
