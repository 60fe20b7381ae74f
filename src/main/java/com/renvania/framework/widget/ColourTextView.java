package com.renvania.framework.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a text with some of its words in another colour.
 */
public class ColourTextView extends TextView {

    public ColourTextView(Context context) {
        super(context);
    }

    public ColourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColourTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text, read as HTML, with each keyword in the colour of the colour resource. Each
     * keyword is searched after the end of the one before, so "1/10 10" with "1", "10" colours
     * the first "1" and the "10" after the slash; a keyword that is not found, or empty, is
     * skipped.
     */
    public void setColourText(String text, int colorResId, String... keywords) {
        setHighlightText(text, colorResId, true, keywords);
    }

    public void setColouredText(String text, int colorResId, String... keywords) {
        setHighlightText(text, colorResId, true, keywords);
    }

    public void setHighlightText(String text, int colorResId, String... keywords) {
        setHighlightText(text, colorResId, true, keywords);
    }

    public void setHighlightedText(String text, int colorResId, String... keywords) {
        setHighlightText(text, colorResId, true, keywords);
    }

    /**
     * As setColourText; with html false the text is shown as it is, so "<" or "&" in a user's
     * name stay.
     */
    public void setHighlightText(String text, int colorResId, boolean html, String... keywords) {
        if (text == null) {
            setText(null);
            return;
        }
        CharSequence shown = html ? Html.fromHtml(text) : text;
        SpannableString spannable = new SpannableString(shown);
        String plain = spannable.toString();
        int color = getResources().getColor(colorResId);
        int from = 0;
        if (keywords != null) {
            for (String keyword : keywords) {
                if (TextUtils.isEmpty(keyword)) {
                    continue;
                }
                int start = plain.indexOf(keyword, from);
                if (start < 0) {
                    continue;
                }
                int end = start + keyword.length();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        setText(spannable);
    }
}
