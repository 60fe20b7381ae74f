/*
 * Turns touches on the layout into callbacks: single taps go to a tap listener, and drags go to a
 * scroll listener. A drag is reported either as a vertical swipe in the left or right zone, or as
 * a horizontal move. Touches are taken only when a scroll listener is set; the layout then reports
 * finger down and up itself and passes every event to a GestureDetector, whose onScroll sorts the
 * drag. A drag sorted as horizontal stays locked that way until the finger lifts. Zone edges
 * depend on screenSize, which is computed on attach and whenever onOrientationChange is called.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renvania.media.player.util.ScreenResolution;

public class GestureLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    private OnSingleTapUpListener singleTapUpListener;
    private OnScrollListener scrollListener;
    /**
     * This is the span that touch x positions are compared against. It takes the first value of
     * the resolution pair in portrait and the second otherwise.
     */
    private int screenSize;
    private boolean horizontalScroll = false;
    /**
     * False leaves horizontal moves unhandled, for a player that can't seek (a live stream).
     */
    protected boolean leftRightSeek = true;

    public GestureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public GestureLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void setOnSingleTapUpListener(OnSingleTapUpListener singleTapUpListener) {
        this.singleTapUpListener = singleTapUpListener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void onOrientationChange() {
        Pair<Integer, Integer> pair = ScreenResolution.getResolution(getContext());
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            screenSize = pair.first;
        } else {
            screenSize = pair.second;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onOrientationChange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    notifyFingerDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onFingerUp();
                    break;
            }
            gestureDetector.onTouchEvent(event);
            return true;
        }
        // Without a scroll listener nothing is consumed, so single taps aren't reported either.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return singleTapUpListener != null && singleTapUpListener.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollListener != null) {
            float firstX = e1.getX();
            float firstY = e1.getY();
            float secondX = e2.getX();
            float secondY = e2.getY();
            float dX = Math.abs(firstX - secondX);
            float dY = Math.abs(firstY - secondY);
            // distanceX and distanceY are the move since the previous callback, positive when the
            // finger goes left or up. A mostly vertical step counts as a side swipe unless the
            // drag is already locked horizontal.
            if (Math.abs(distanceX) < Math.abs(distanceY) && !horizontalScroll) {
                // With screenSize 1080, the right zone starts at x 702 and the left zone ends at x
                // 378. A swipe starting between them is ignored but still consumed.
                if (distanceY > 0) {
                    //上滑
                    if (firstX >= (screenSize * 0.65f)) {
                        //右侧上滑
                        scrollListener.onRightSideUpDown(true);
                    } else if (firstX <= (screenSize * 0.35f)) {
                        //左侧上滑
                        scrollListener.onLeftSideUpDown(true);
                    }
                } else {
                    //下滑
                    if (firstX >= (screenSize * 0.65f)) {
                        //右侧下滑
                        scrollListener.onRightSideUpDown(false);
                    } else if (firstX <= (screenSize * 0.35f)) {
                        //左侧下滑
                        scrollListener.onLeftSideUpDown(false);
                    }
                }
            } else if (dX > dY && leftRightSeek) {
                //水平滑动
                horizontalScroll = true;
                // The horizontal test uses total displacement from the down point. distanceX is
                // passed on as is, so a drag to the right gives negative values.
                scrollListener.onScrollLeftRight(distanceX);
            } else {
                // This branch covers a mostly vertical step after the drag has locked horizontal,
                // and any horizontal move while seeking is off.
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void notifyFingerDown() {
        if (scrollListener != null)
            scrollListener.onFingerDown();
    }

    public void onFingerUp() {
        if (scrollListener != null) {
            scrollListener.onFingerUp();
            // Clearing the lock lets the next drag be sorted afresh; this happens only when a
            // scroll listener is set.
            horizontalScroll = false;
        }
    }

    public interface OnScrollListener {

        void onFingerDown();

        void onFingerUp();

        void onScrollLeftRight(float dX);

        void onRightSideUpDown(boolean up);

        void onLeftSideUpDown(boolean up);
    }

    public interface OnSingleTapUpListener {

        boolean onSingleTapUp(MotionEvent e);
    }
}
