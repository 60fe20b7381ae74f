package com.m4399.renvania.util;

/**
 * DES/CBC under the names the login pages use; DesUtil does the work.
 */
public class DESUtil extends DesUtil {

    public static String CBCEncrypt(String data) {
        return encrypt(data, DEFAULT_KEY_1);
    }

    public static String CBCDecrypt(String key, String data) {
        return decrypt(key, data);
    }
}
