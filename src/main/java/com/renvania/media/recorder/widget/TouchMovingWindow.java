/*
 * A base frame for draggable overlay windows. It watches raw screen coordinates and reports each
 * move as the step since the previous event through onMove, with onTouchDown and onTouchUp as
 * hooks for subclasses. Once the finger has travelled past the system touch slop from the down
 * point, dragging is set. The up or cancel event that follows is then consumed, so child views do
 * not act on it.
 */
package com.renvania.media.recorder.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的窗口
 */

public class TouchMovingWindow extends FrameLayout {
    private float downX = 0;
    private float downY = 0;
    protected boolean dragging = false;
    private float lastRawX;
    private float lastRawY;
    private float deltaX = 0;
    private float deltaY = 0;
    private float rawX;
    private float rawY;
    /**
     * This is filled by updateScreenLocation for subclasses to read.
     */
    protected int[] screenLocation = new int[2];

    private int touchSlop;

    public TouchMovingWindow(@NonNull Context context) {
        super(context);
        // The slop comes from ViewConfiguration, so it is already scaled to the screen density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    protected void updateScreenLocation() {
        getLocationOnScreen(screenLocation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                dragging = false;
                downX = ev.getRawX();
                downY = ev.getRawY();

                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();

                // Down still reaches the children, so buttons inside can start a press.
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp();
                if (dragging) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                deltaX = ev.getRawX() - downX;
                deltaY = ev.getRawY() - downY;
                // The slop is measured from the down point, not from the previous event, so slow
                // drags still cross it.
                if (!dragging && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                    dragging = true;
                }

                rawX = ev.getRawX();
                rawY = ev.getRawY();
                // onMove fires on every move, even before the slop is crossed. For example, a
                // previous raw x of 100 and a current x of 104 gives dx = 4.
                onMove(rawX - lastRawX, rawY - lastRawY);

                lastRawX = rawX;
                lastRawY = rawY;
                // Every move is consumed, so children never see ACTION_MOVE.
                return true;

            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    protected void onTouchDown() {

    }

    protected void onMove(float dx, float dy) {

    }

    protected void onTouchUp() {

    }
}
