/*
 * A text view that colours given keywords inside its text. The two-argument constructor reads a
 * colour resource and one keyword from the ColourTextView styleable and applies them to the text
 * set in the layout. setColouredText does the same for any text and keywords.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.renvania.R;

public class ColourTextView extends TextView {
    public ColourTextView(Context context) {
        super(context);
    }

    public ColourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray att = getContext().obtainStyledAttributes(attrs, R.styleable.ColourTextView);
        // Falls back to the primary colour resource when no colour is given, and colouring is
        // skipped if either the text or the keyword is empty.
        int colorResId = att.getResourceId(0, R.color.m4399_fbsdk_primary_color);
        String keywords = att.getString(1);
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keywords)) {
            setColouredText(text.toString(), colorResId, keywords);
        }
        att.recycle();
    }

    // Colours each keyword, searching only in the text after the previous keyword.
    public void setColouredText(String text, int strColorId, String... keywords) {
        // Offsets are counted on the rendered text after HTML parsing, not on the raw markup.
        SpannableString builder = new SpannableString(Html.fromHtml(text));
        String target = builder.toString(), hasGottenStr = "";
        for (String keyword : keywords) {
            int start = 0;
            int end = 0;
            if (target.indexOf(keyword) > 0) {
                start = target.indexOf(keyword);
            }
            if (start + keyword.length() > 0) {
                end = start + keyword.length();
            }
            if (!target.contains(keyword)) {
                end = 0;
            }
            // Positions found in the remaining text are shifted by the length of the part already
            // consumed. For example, in "abXYcdXY" with keywords XY, XY, the first gets 2..4, and
            // the second is found at 2 in "cdXY" and becomes 6..8.
            start = hasGottenStr.length() + start;
            end = hasGottenStr.length() + end;
            // A missing keyword leaves start equal to end, so nothing is coloured and the search
            // position does not move.
            if (start != end && (end) <= builder.length()) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(strColorId)),
                        start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((end) <= builder.length()) {
                hasGottenStr = builder.toString().substring(0, end);
                target = builder.toString().substring(end);
            }
        }
        this.setText(builder);
    }
}
