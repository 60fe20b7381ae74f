package com.m4399.renvania.util;

/**
 * Id card checks under the name the real-name page uses; IdCardUtil holds them.
 */
public class IdCardValidator extends IdCardUtil {

    public static boolean isValid(String idCard) {
        return isValidIdCard(idCard);
    }
}
