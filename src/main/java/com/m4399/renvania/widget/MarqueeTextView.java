package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑马灯文字: one line that scrolls when it is longer than the view, as the payment SDK's
 * MarqueeTextView does.
 */
public class MarqueeTextView extends cn.m4399.giab.component.widget.MarqueeTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
