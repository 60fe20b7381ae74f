/*
 * Adds a string-resource overload of show to ToastUtil, resolving the text through the stored
 * context.
 */
package com.m4399.renvania.util;

import android.content.Context;

/**
 * ToastUtil that also takes string resources.
 */
public class ToastHelper extends ToastUtil {
    private final Context context;

    public ToastHelper(Context context) {
        super(context);
        this.context = context;
    }

    public void show(int resId) {
        // With a null context the call does nothing rather than throwing.
        if (context != null) {
            show(context.getString(resId));
        }
    }
}
