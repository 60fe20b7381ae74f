/*
 * Pairs each three-button dialog theme with text color resource ids for its left, middle and right
 * buttons, in that constructor order. The four themes differ only in their first two colors. All
 * four share the same right-button color resource.
 */
package com.dialog.theme;

import com.dialog.R;

public enum DialogThreeButtonTheme {
	// 上下左右
	Vertical_Default(R.color.lv_54ba3d, R.color.lv_54ba3d, R.color.transparent_alpha_dd),
	Vertical_Confirm(R.color.hong_ff6868, R.color.lv_54ba3d, R.color.transparent_alpha_dd),
	Vertical_Red_Red_Gray(R.color.hong_ff6868, R.color.hong_ff6868, R.color.transparent_alpha_dd),
	Vertical_Green_Red_Gray(R.color.lv_54ba3d, R.color.hong_ff6868, R.color.transparent_alpha_dd);

	private int mLeftBtnTextColor;
	private int mMiddleBtnTextColor;
	private int mRightBtnTextColor;

	DialogThreeButtonTheme(int leftColor, int middleColor, int rightColor) {
		mLeftBtnTextColor = leftColor;
		mMiddleBtnTextColor = middleColor;
		mRightBtnTextColor = rightColor;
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
