package com.m4399.renvania.util;

/**
 * String checks under the name some pages use; StringUtil holds them.
 */
public class StringCheckUtil {

    public static boolean isNullOrEmpty(String text) {
        return StringUtil.isNullOrEmpty(text);
    }
}
