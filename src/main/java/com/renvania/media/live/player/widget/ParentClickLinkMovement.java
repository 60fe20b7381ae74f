/*
 * Movement method that handles link taps as usual and passes other taps to the TextView's parent.
 * One lazily created instance is shared by every caller of getInstance.
 */
package com.renvania.media.live.player.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * @className: com.renvania.media.live.player.widget.ParentClickLinkMovement
 * @Desc: 将未被链接消耗的点击事件传递给父View.
 */
public class ParentClickLinkMovement extends LinkMovementMethod {

    /**
     * The class has no per-view fields, so one instance can serve every TextView.
     */
    private static ParentClickLinkMovement instance;

    public static ParentClickLinkMovement getInstance() {
        if (instance == null) {
            instance = new ParentClickLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The base class handles taps on link spans, and its result shows whether the event was
        // consumed.
        boolean result = super.onTouchEvent(widget, buffer, event);
        // Only ACTION_UP triggers the parent click, so each unconsumed tap produces one parent
        // click.
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                // Returns the parent's performClick result; a parent that is not a ViewGroup gets
                // nothing and the base result stands.
                return ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }
}
