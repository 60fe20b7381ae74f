// Stand-in for MarqueeView (com.gongwen.marqueen), which no registry serves; written from the
// app's callers, with only the members they use.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A marquee of single text lines in one text colour.
 */
public class SimpleMarqueeView<E> extends MarqueeView<TextView, E> {
    private Integer textColor;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onItemViewAdded(TextView view) {
        if (textColor != null) {
            view.setTextColor(textColor);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }
}
