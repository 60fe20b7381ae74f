package com.m4399.renvania.util;

import android.text.TextUtils;

/**
 * Checks of entered names.
 */
public class NameValidator {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A real name: 2 to 15 Chinese characters, with an optional middle dot between parts.
     */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*") && name.length() >= 2
                && name.length() <= 15;
    }
}
