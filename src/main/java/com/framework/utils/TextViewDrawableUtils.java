/*
 * Sets a single compound drawable on one side of a TextView by resource id.
 */
package com.framework.utils;

import android.widget.TextView;

public class TextViewDrawableUtils {
	/**
	 * 在左侧设置一个资源图片
	 * 
	 * @param textView
	 * @param drawable
	 */
	public static void setLeftDrawable(TextView textView, int drawable) {
		try {
			// The zeros mean no drawable, so each setter also clears the other three sides;
			// failures such as a null view or unknown resource id are printed, not thrown.
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在右侧设置一个资源图片
	 * 
	 * @param textView
	 * @param drawable
	 */
	public static void setRightDrawable(TextView textView, int drawable) {
		try {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置上部图标
	 * 
	 * @param textView
	 * @param drawable
	 */
	public static void setTopDrawable(TextView textView,
			int drawable) {
		try {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
