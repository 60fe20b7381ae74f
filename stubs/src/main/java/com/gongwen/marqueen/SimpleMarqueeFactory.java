// Stand-in for MarqueeView (com.gongwen.marqueen), which no registry serves; written from the
// app's callers, with only the members they use.
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Makes one single-line TextView for each text.
 */
public class SimpleMarqueeFactory<E extends CharSequence> extends MarqueeFactory<TextView, E> {
    public SimpleMarqueeFactory(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
