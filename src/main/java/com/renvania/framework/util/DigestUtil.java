package com.renvania.framework.util;

/**
 * Salted digests of device identifiers, so that the raw value is never sent.
 */
public class DigestUtil {

    public static String encode(String value, String salt) {
        return Md5Utils.md5(value + salt);
    }
}
