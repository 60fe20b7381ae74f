package com.dialog.textutils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

	/**
	 * Set text as HTML into a text view, line breaks become &lt;br/&gt;.
	 * Empty text clears the view.
	 */
	public static void setHtmlText(TextView textView, CharSequence text) {

		if (textView != null) {
			if (!TextUtils.isEmpty(text)) {
				// Line breaks are turned into tags before parsing, since HTML collapses
				// whitespace. For example, "a\nb" becomes "a<br/>b".
				text = text.toString().replace("\n", "<br/>");
				textView.setText(Html.fromHtml(text.toString()));
			} else {
				textView.setText("");
			}
		}
	}

	/** 设置文本大小 */
	public static void setSizeSpan(TextView textView, String text, int textSize, int start, int end) {
		if (textView == null)
			return;
		// text must not be null. Empty text or size 0 leaves the view untouched. The size is in
		// dip because of the true flag, and start/end must lie within text.
		if (text.equals("") || textSize == 0)
			return;
		SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
		spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		// The view is made visible even if it was hidden before.
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加图像，右边
	 */
	public static void setRightDrawable(TextView textView, int resId) {
		// Passing 0 for the other sides clears any drawables already there.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public static void setTopDrawable(TextView textView, int resId) {
		textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * Set text directly into a text view.
	 * 
	 * @param textView
	 *            the target view, ignored when null
	 * @param task
	 *            the resource id of a string. When 'task' == 0, hide the
	 *            text view.
	 */
	public static void setTextOrHide(TextView textView, int task) {

		// 0 hides the view. Any other value is used as a string resource id.
		if (task == 0) {
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
		} else {
			if (textView != null) {

				textView.setText(task);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Set text directly into a text view.
	 * 
	 * @param textView
	 *            When 'input' is empty, hide the textView, otherwise show the
	 *            textView
	 */
	public static void setTextOrGone(Context context, TextView textView, CharSequence input) {

		if (textView != null) {
			if (TextUtils.isEmpty(input)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setText(input);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setLeftDrawable(TextView textView, int resId) {
		textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/** 设置颜色 */
	public static void setColorSpan(TextView textView, String text, int color, int start, int end) {
		if (textView == null)
			return;
		// Color 0 is rejected, so a fully transparent color can never be applied.
		if (text.equals("") || color == 0)
			return;
		SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * This is an instance method, unlike the rest of the class. It replaces any filters already
	 * set on tv.
	 */
	public void setMaxLength(TextView tv, int maxLength) {
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		tv.setFilters(filters);
	}

	/**
	 * 复制字符串到系统剪切版
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context, String message) {
		// context must not be null. This uses the older text ClipboardManager, which stores plain
		// text only.
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(message);
	}
}
