/*
 * Makes a RecyclerView that ignores touch: it never takes touch sequences from its children and
 * handles none itself, so user drags do not scroll it.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchRecyclerView extends RecyclerView {

    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves every touch sequence with the child views under the finger, so
        // none is ever taken over for a scroll.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view consumes no touch event, so an unhandled event goes back
        // up to the parent.
        return false;
    }
}
