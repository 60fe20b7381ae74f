package com.m4399.renvania.util;

/**
 * Checks of the contact field of the feedback page.
 */
public class InputValidator {

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isValidPhone(String phone) {
        return ValidationUtil.isMobile(phone);
    }

    public static boolean isValidQq(String qq) {
        return ValidationUtil.isValidQq(qq);
    }
}
