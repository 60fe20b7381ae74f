/*
 * Builds random strings from the 62 letters and digits in CHARS, drawing each character
 * independently from one SecureRandom shared by all calls.
 */
package com.framework.utils;

import java.security.SecureRandom;

public class RandomStringGenerator {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Letters and digits, length characters long. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61, each equally likely. A length of 0 gives
            // "".
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
