/*
 * Holds the text color resource id for the single button of a one-button dialog; Default uses
 * lv_54ba3d.
 */
package com.m4399.dialog.theme;

import com.m4399.dialog.R;

public enum DialogOneButtonTheme {
    Default(R.color.lv_54ba3d);
    private int mOneBtnTextColor;

    DialogOneButtonTheme(int oneBtnTextColor) {
        mOneBtnTextColor = oneBtnTextColor;
    }

    public int getOneBtnTextColor () {
        return mOneBtnTextColor;
    }
}
