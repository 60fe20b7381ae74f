/*
 * Turns single taps on RecyclerView rows into an onItemClick callback that carries the row view,
 * its adapter position and the event. Subclasses supply only onItemClick. Taps are detected by
 * feeding intercepted touch events to a GestureDetector whose onSingleTapUp returns true.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView的ItemClick监听
 */
public abstract class GestureItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public GestureItemClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    protected abstract void onItemClick(View v, int position, MotionEvent e);

    /**
     * The detector only receives events that land on a child, because the && skips it when
     * childView is null. Returning true claims the event once a tap on a valid row is recognised.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(childView);
            // NO_POSITION is returned for a row with no current adapter position, for example one
            // being removed. Such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(childView, position, e);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }
}
