/*
 * Movement method that fires a ClickableSpan when the finger is lifted over it, shared as one
 * lazily created instance. Unlike the base class, it does no selection handling and always reports
 * the touch as consumed.
 */
package com.m4399.renvania.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends LinkMovementMethod {

    private static ClickableSpanMovementMethod instance = null;

    public static ClickableSpanMovementMethod getInstance() {

        if (instance == null) {
            instance = new ClickableSpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // Converts the view-relative touch point into layout coordinates by removing the
            // padding and adding the scroll offset. For example, x 120 with padding 16 and scrollX
            // 0 gives 104.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans covering that character offset, and only the
            // first match is clicked.
            ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
            if (links == null || links.length == 0) {
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
            }
        }
        // Returning true for every action means the TextView consumes all touches, including moves
        // and cancels.
        return true;
    }
}
