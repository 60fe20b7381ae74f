/*
 * TextView that renders HTML content and colours chosen substrings of the resulting plain text in
 * a single colour.
 */
package com.renvania.media.library.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColourTextView extends TextView {

    public ColourTextView(Context context) {
        super(context);
    }

    public ColourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches specials in the order given, each searched only after the end of the previous match.
     * For example, on "a 12 b 34" with "12" and "34", the spans cover [2,4) and [7,9).
     */
    public void setColourText(String content, int color, String... specials) {
        int lenStart = 0;
        int lenEnd = 0;
        String htmlText = content;
        Spannable spannable = new SpannableString(Html.fromHtml(htmlText));
        content = spannable.toString();
        String subStart = "";

        for (String stringSpecial : specials) {
            lenStart = 0;
            // indexOf returns -1 when the special is absent and 0 at the start of the text; both
            // cases leave lenStart at 0.
            if (content.indexOf(stringSpecial) > 0) {
                lenStart = content.indexOf(stringSpecial);
            }
            lenEnd = 0;
            if ((lenStart + stringSpecial.length()) > 0) {
                lenEnd = (lenStart + stringSpecial.length());
            }
            // An absent special collapses to an empty range, so no span is set and the search
            // position stays where it was.
            if (!content.contains(stringSpecial)) {
                lenEnd = 0;
            }

            // The indices are relative to the remaining text, so adding the length of the consumed
            // prefix turns them into positions in spannable.
            lenStart = lenStart + subStart.length();
            lenEnd = lenEnd + subStart.length();

            if (lenStart != lenEnd && lenEnd <= spannable.length()) {
                spannable.setSpan(new ForegroundColorSpan(color), lenStart, lenEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Advances the search: everything up to the end of the match becomes the consumed
            // prefix.
            if (lenEnd <= spannable.length()) {
                subStart = spannable.toString().substring(0, lenEnd);
                content = spannable.toString().substring(lenEnd);
            }
        }
        setText(spannable);
    }
}
