/*
 * Named presets of text color resource ids for the left and right buttons of a two-button dialog.
 * The values are R.color ids that must be resolved before use.
 */
package com.m4399.dialog.theme;

import com.m4399.dialog.R;

public enum DialogTwoButtonTheme {
    Horizontal_Default(R.color.transparent_alpha_dd, R.color.lv_54ba3d),
    Horizontal_Red(R.color.hong_ff6868, R.color.transparent_alpha_dd),
    /**
     * Keeps the transparent_alpha_dd left button of Horizontal_Default and swaps the right to
     * huang_ff9d11.
     */
    Horizontal_Orange(R.color.transparent_alpha_dd, R.color.huang_ff9d11);

    private int mLeftBtnTextColor;
    private int mRightBtnTextColor;

    DialogTwoButtonTheme(int leftBtnTextColor, int rightBtnTextColor) {
        mLeftBtnTextColor = leftBtnTextColor;
        mRightBtnTextColor = rightBtnTextColor;
    }

    public int getLeftBtnTextColor() {
        return mLeftBtnTextColor;
    }

    public int getRightBtnTextColor() {
        return mRightBtnTextColor;
    }
}
