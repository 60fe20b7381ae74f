package com.m4399.renvania.device;

import android.widget.EditText;

public class EditTextUtils {

    /**
     * 设置EditText是否可编辑.
     *
     * @param et the et
     * @param enabled the enabled
     */
    public static void setEditable(EditText et, boolean enabled) {
        et.setFocusable(enabled);
        et.setEnabled(enabled);
        et.setFocusableInTouchMode(enabled);
        // Focus is requested only after the view is made focusable, because requestFocus does not
        // work on a view that is not focusable.
        if (enabled) et.requestFocus();
    }
}
