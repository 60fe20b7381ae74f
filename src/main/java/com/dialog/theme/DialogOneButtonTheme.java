/*
 * Holds the text color resource id for a dialog's single button; only the Default theme exists.
 */
package com.dialog.theme;

import com.dialog.R;

public enum DialogOneButtonTheme {
	Default(R.color.lv_54ba3d);

	private int mOneBtnTextColor;

	DialogOneButtonTheme(int rightColor) {
		mOneBtnTextColor = rightColor;
	}

	public int getOneBtnTextColor() {
		return mOneBtnTextColor;
	}
	
}
