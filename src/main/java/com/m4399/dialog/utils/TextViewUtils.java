/*
 * Helpers that fill a TextView by setting a compound drawable, coloring or resizing one span of
 * text, rendering text as HTML, or setting content and visibility together. They also copy text to
 * the clipboard and cap input length. Each method works on its own and shares no state.
 */
package com.m4399.dialog.utils;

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

/**
 * TextView 工具
 *
 */
public class TextViewUtils {

    /**
     * 设置TextView的左图标
     *
     * @param view       Textview
     * @param DrawableId 图标资源ID
     */
    public static void setDrawableLeft(TextView view, int DrawableId) {
        // Passing 0 for a side means no drawable there, so any drawable already set on the other
        // three sides is cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(DrawableId, 0, 0, 0);
    }

    /**
     * 设置TextView的右图标
     *
     * @param view       Textview
     * @param DrawableId 图标资源ID
     */
    public static void setDrawableRight(TextView view, int DrawableId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableId, 0);
    }

    /**
     * 设置TextView的顶部图标
     *
     * @param view       Textview
     * @param DrawableId 图标资源ID
     */
    public static void setDrawableTop(TextView view, int DrawableId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, DrawableId, 0, 0);
    }

    /**
     * 拷贝内容到系统
     */
    public static void copyTextToSystem(Context context, String text) {
        // 采用剪切板复制
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里
        cmb.setText(text);
    }

    /**
     * TextView文字内容染色
     *
     * @param tv    需要染色的TextView
     * @param word  文字内容
     * @param color 希望染成的颜色
     */
    public static void setTextViewColor(TextView tv, String word, int color, int start, int end) {
        // Nothing changes when the view is null, the word is empty or the color is 0, so a color
        // value of 0 cannot be applied through this method.
        if (tv == null || word.equals("") || color == 0)
            return;
        SpannableStringBuilder builder = new SpannableStringBuilder(word);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        // The start and end offsets must lie within word, or setSpan throws. For example, "Hello"
        // with start 0 and end 2 colors only "He". EXCLUSIVE_EXCLUSIVE keeps text later inserted
        // at either edge out of the span.
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        // The view is shown explicitly because setViewText may have hidden it with GONE.
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * TextView文字大小
     *
     * @param tv    需要调整大小的TextView
     * @param word  文字内容
     * @param size  尺寸
     * @param start 开始
     * @param end   结束
     */
    public static void setTextViewSize(TextView tv, String word, int size, int start, int end) {
        if (tv == null || word.equals("") || size == 0)
            return;
        SpannableStringBuilder builder = new SpannableStringBuilder(word);
        // The second argument true makes size a dp value rather than pixels, so 14 means 14dp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        tv.setVisibility(View.VISIBLE);
    }

    public void setEditMaxNum(TextView tv, int num) {
        // The new array replaces every filter already on the view. Input is capped at num
        // characters, so num 10 stops typing after 10 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(num)};
        tv.setFilters(filters);
    }

    public static void setViewHtmlText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            String result = text.toString();
            // Html.fromHtml treats a newline as plain whitespace, so each one becomes <br/>;
            // "a\nb" then shows on two lines.
            result = result.replace("\n", "<br/>");
            CharSequence charSequence = Html.fromHtml(result);
            textView.setText(charSequence);
        } else {
            // Null or empty text clears the view but leaves its visibility as it was, unlike
            // setViewText.
            textView.setText("");
        }
    }

    /**
     * 设置TextView的内容
     *
     * @param content
     */
    public static void setViewText(Context context, TextView view, CharSequence content) {
        if (view != null) {
            // Empty or null content hides the view with GONE, so it takes no layout space, and
            // leaves its old text in place.
            if (TextUtils.isEmpty(content)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(content);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置TextView的内容
     *
     * @param view
     * @param contentId
     */
    public static void setViewText(TextView view, int contentId) {
        if (view != null) {
            // A resource id of 0 is taken to mean no string, and the view is hidden instead of
            // calling setText(0).
            if (contentId == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(contentId);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

}
