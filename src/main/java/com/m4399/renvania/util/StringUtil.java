package com.m4399.renvania.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * String checks under the name some pages use.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The field's text without surrounding blanks.
     */
    public static String getText(EditText editText) {
        return StringUtil2.getTrimmedText(editText);
    }
}
