/*
 * Shortens the shown text to a prefix ending in "..." once it reaches the maximum line count. Each
 * draw checks whether the text runs past the last visible character of the last allowed line. If
 * it does, the text is replaced, so later draws see the shortened text. Any exception is printed
 * and the normal draw still happens.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

public class SpanCompatTextView extends AppCompatTextView {

    public SpanCompatTextView(Context context) {
        this(context, null);
    }

    public SpanCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int maxLines = TextViewCompat.getMaxLines(this);
            if (getLineCount() >= maxLines) {
                CharSequence charSequence = this.getText();
                Layout layout = getLayout();
                // Example: with two max lines, if line index 1 ends visibly at 40 and the text has
                // 60 chars, chars 0 to 36 are kept and "..." is added, 40 chars in total.
                int lineEndIndex = layout.getLineVisibleEnd(maxLines - 1);
                if(charSequence.length()>lineEndIndex){
                    SpannableStringBuilder span=new SpannableStringBuilder();
                    // If lineEndIndex is below 3, subSequence throws and the catch skips the
                    // shortening.
                    span.append(charSequence.subSequence(0, lineEndIndex-3)).append("...");
                    this.setText(span);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the text was replaced.
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
