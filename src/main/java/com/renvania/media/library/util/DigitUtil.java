/*
 * Formats counts for display, switching to units of 万 (ten thousand) from 10000 up.
 */
package com.renvania.media.library.util;

public class DigitUtil {
    public static String format(String number) {
        return format(Integer.parseInt(number));
    }

    public static String format(int number) {
        if ((number / 10000) > 0) {
            // When the thousands digit is zero the decimal is dropped, so 120000 gives 12万 while
            // 12345 gives 1.2万; lower digits are truncated.
            if ((number / 1000) % 10 == 0) {
                return (number / 10000) + "万";
            } else {
                return (number / 1000) / 10.0f + "万";
            }
        } else {
            return "" + number;
        }
    }
}
