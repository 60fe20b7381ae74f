package com.renvania.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of times, durations and byte counts.
 */
public class TimeFormatUtils {

    /**
     * Server times come in seconds or in milliseconds. A value below 10^11 can only be seconds
     * (as milliseconds it would lie in 1973), so it is multiplied by 1000; larger values are kept.
     */
    private static final long SECONDS_LIMIT = 100000000000L;

    public static long toMillis(long time) {
        return time < SECONDS_LIMIT ? time * 1000 : time;
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "mm:ss" below an hour, "hh:mm:ss" from an hour on; negative durations give "00:00".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, with up to two decimals:
     * 512 gives "512.0B", 1536 gives "1.5KB", 1048576 gives "1MB". Negative sizes give "0.0B", the
     * text SettingFragment takes for an empty cache.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + ".0B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", size);
        // Trailing zeros are dropped: "1.50" reads "1.5" and "2.00" reads "2".
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + units[unit];
    }
}
