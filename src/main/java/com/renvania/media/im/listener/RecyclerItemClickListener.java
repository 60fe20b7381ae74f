/*
 * Detects single taps on RecyclerView items. Each intercepted touch event goes to a
 * GestureDetector, which reports true only on the up event ending a single tap. On that event, the
 * view under the touch and its adapter position go to onItemClick, and the event is consumed.
 */
package com.renvania.media.im.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item taps of a RecyclerView, as an item touch listener: a single tap on an item calls
 * onItemClick with that item's view and adapter position. Scrolls are not taps.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context) {
        // Only onSingleTapUp returns true. Down events, scrolls, flings and long presses all make
        // onTouchEvent return false, so they pass through.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    protected abstract void onItemClick(View view, int position, MotionEvent event);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Because of the short-circuit, touches outside every child never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION appears when the child has no current adapter position, such as during
            // removal. No click is sent then.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(child, position, event);
                // Returning true intercepts the gesture. Its remaining events go to onTouchEvent,
                // which ignores them.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
