package com.m4399.renvania.util;

/**
 * String checks under the name some pages use; StringUtil2 holds them.
 */
public class StringCheckUtil {

    public static boolean isNullOrEmpty(String text) {
        return StringUtil2.isNullOrEmpty(text);
    }
}
