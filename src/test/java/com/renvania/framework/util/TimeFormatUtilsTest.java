/*
 * Checks TimeFormatUtils' file-size, duration and timestamp formatting against fixed inputs,
 * including negative ones.
 */
package com.renvania.framework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatUtilsTest {

    @Test
    public void sizesTakeTheLargestUnitThatKeepsOneOrMore() {
        // A negative size is printed as zero bytes.
        assertEquals("0.0B", TimeFormatUtils.formatFileSize(-1));
        assertEquals("1023.0B", TimeFormatUtils.formatFileSize(1023));
        // 1536 / 1024 = 1.5, so kilobytes is the largest unit that stays at one or more.
        assertEquals("1.5KB", TimeFormatUtils.formatFileSize(1536));
        // Exactly 1048576 bytes prints as a whole "1MB" with no fraction, while sizes in bytes
        // keep one decimal.
        assertEquals("1MB", TimeFormatUtils.formatFileSize(1024 * 1024));
        // 2415919104 / 1073741824 = 2.25 gigabytes.
        assertEquals("2.25GB", TimeFormatUtils.formatFileSize(2415919104L));
    }

    @Test
    public void durationsShowHoursOnlyFromOneHourOn() {
        // A negative duration prints as zero.
        assertEquals("00:00", TimeFormatUtils.formatDuration(-5000));
        // 59999 ms is 59.999 s; the fraction is dropped, not rounded up to a minute.
        assertEquals("00:59", TimeFormatUtils.formatDuration(59999));
        assertEquals("59:59", TimeFormatUtils.formatDuration(3599000));
        // 3725000 ms = 3725 s = 1 h 2 min 5 s, and from one hour on the hours field is added.
        assertEquals("01:02:05", TimeFormatUtils.formatDuration(3725000));
    }

    @Test
    public void serverTimesInSecondsBecomeMillisecondsAndMillisecondsStay() {
        // A value of 1600000000 is read as seconds and multiplied by 1000, while the 13-digit
        // value is already milliseconds and passes through unchanged.
        assertEquals(1600000000000L, TimeFormatUtils.toMillis(1600000000L));
        assertEquals(1600000000123L, TimeFormatUtils.toMillis(1600000000123L));
    }
}
