/*
 * Pairs each two-button dialog theme with the text color resource ids of its left and right
 * buttons. Horizontal_Red and Horizontal_Orange each give one button a distinct color and the
 * other the shared transparent_alpha_dd resource.
 */
package com.dialog.theme;

import com.dialog.R;

public enum DialogTwoButtonTheme {
	Horizontal_Default(R.color.transparent_alpha_dd, R.color.lv_54ba3d),
	Horizontal_Red(R.color.hong_ff6868, R.color.transparent_alpha_dd),
	Horizontal_Orange(R.color.transparent_alpha_dd, R.color.huang_ff9d11);

	private int mLeftBtnTextColor;
	private int mRightBtnTextColor;

	DialogTwoButtonTheme(int leftColor, int rightColor) {
		mLeftBtnTextColor = leftColor;
		mRightBtnTextColor = rightColor;
	}

	public int getLeftBtnTextColor() {
		return mLeftBtnTextColor;
	}

	public int getRightBtnTextColor() {
		return mRightBtnTextColor;
	}
}
