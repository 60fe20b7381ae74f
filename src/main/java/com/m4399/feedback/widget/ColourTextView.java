/*
 * A TextView that colours every occurrence of the given substrings. setHighlightText wraps the
 * content in a SpannableString, lays a foreground colour span over each match of each highlight,
 * then sets the spanned text.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可将内容中的某些文字染色的 TextView
 */
public class ColourTextView extends TextView {

    public ColourTextView(Context context) {
        super(context);
    }

    public ColourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示 content，其中每处出现的 highlights 用颜色资源 colorRes 染色
     */
    public void setHighlightText(String content, int colorRes, String... highlights) {
        SpannableString text = new SpannableString(content);
        // Resources.getColor(int) resolves a colour without a theme, so colorRes must name a
        // colour resource.
        int color = getResources().getColor(colorRes);
        for (String highlight : highlights) {
            if (TextUtils.isEmpty(highlight)) {
                continue;
            }
            // The search resumes after the end of the last match, so matches never overlap: in
            // "aaa" the highlight "aa" colours only the first two characters. Empty highlights are
            // skipped above, since indexOf("") matches at every index and start would never
            // advance.
            for (int start = content.indexOf(highlight); start >= 0; start = content.indexOf(highlight, start + highlight.length())) {
                text.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
