package com.m4399.renvania.util;

/**
 * Checks of phone numbers and web addresses.
 */
public class AddressCheckUtil {

    public static boolean isPhoneNum(String phone) {
        return ValidationUtil.isMobile(phone);
    }

    public static boolean isUrl(String url) {
        return url != null && url.matches("(?i)https?://\\S+");
    }
}
