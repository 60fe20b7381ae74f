package com.m4399.renvania.util;

import android.text.TextUtils;

/**
 * String checks under the name some pages use.
 */
public class StringHelper {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
