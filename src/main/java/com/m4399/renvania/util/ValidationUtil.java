package com.m4399.renvania.util;

/**
 * Checks of entered phone numbers and QQ numbers.
 */
public class ValidationUtil {

    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidQq(String qq) {
        return qq != null && qq.matches("[1-9]\\d{4,10}");
    }
}
