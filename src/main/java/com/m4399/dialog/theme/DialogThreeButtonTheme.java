/*
 * Named presets of text color resource ids for the left, middle and right buttons of a
 * three-button dialog. The values are R.color ids, so they must be resolved to colors before use.
 */
package com.m4399.dialog.theme;

import com.m4399.dialog.R;

public enum DialogThreeButtonTheme {
    Vertical_Default(R.color.lv_54ba3d, R.color.lv_54ba3d, R.color.transparent_alpha_dd),
    /**
     * Differs from Vertical_Default only in the left button, hong_ff6868 instead of lv_54ba3d.
     */
    Vertical_Confirm(R.color.hong_ff6868, R.color.lv_54ba3d, R.color.transparent_alpha_dd),

    Vertical_Red_Red_Gray(R.color.hong_ff6868, R.color.hong_ff6868, R.color.transparent_alpha_dd),
    Vertical_Green_Red_Gray(R.color.lv_54ba3d, R.color.hong_ff6868, R.color.transparent_alpha_dd);

    private int mLeftBtnTextColor;
    private int mMiddleBtnTextColor;
    private int mRightBtnTextColor;

    DialogThreeButtonTheme(int leftBtnTextColor, int middleBtnTextColor, int rightBtnTextColor) {
        mLeftBtnTextColor = leftBtnTextColor;
        mMiddleBtnTextColor = middleBtnTextColor;
        mRightBtnTextColor = rightBtnTextColor;
    }

    public int getLeftBtnTextColor() {
        return mLeftBtnTextColor;
    }

    public int getMiddleBtnTextColor() {
        return mMiddleBtnTextColor;
    }

    public int getRightBtnTextColor() {
        return mRightBtnTextColor;
    }
}
