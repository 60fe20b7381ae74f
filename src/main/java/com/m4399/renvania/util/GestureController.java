/*
 * Turns touches on touchView into taps and horizontal seek gestures. onTouch ends a seek itself on
 * ACTION_UP or ACTION_CANCEL, then forwards every event to a GestureDetector. The detector's
 * listener starts a seek on the first mostly horizontal scroll, shows the seek popup and reports
 * offsets to the GestureCallback. scrolling, lastScrollOffset and the popup are shared by both
 * paths and reset together when the gesture ends.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.m4399.renvania.player.skin.popupwindow.GestureSeekToPopWindow;

/**
 * 预览区域手势控制器，处理点击、滑动快进等操作。
 */

public class GestureController implements View.OnTouchListener {

    // 上下文
    private Context context;
    // 接收触屏事件的View
    private View touchView;
    // 点击有效区域
    private View hitView;
    // 点击有效区域的矩形
    private Rect hitRect;

    private GestureDetector gestureDetector;

    /**
     * 滑动快进设置显示 pop
     */
    private GestureSeekToPopWindow seekPopWindow;

    /**
     * 滑动快进中
     */
    private boolean scrolling = false;
    // 是否允许滑动快进
    private boolean enabled = true;

    /**
     * 记录滑动快进的偏移量
     */
    private long lastScrollOffset = -1;

    /**
     * Through init this object becomes touchView's touch listener, replacing any listener it had.
     */
    public GestureController(Context context, View touchView, View hitView) {
        this.context = context;
        this.touchView = touchView;
        this.hitView = hitView;
        hitRect = new Rect();
        init();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // A magnitude of 10 or less, including the reset value -1, is not a seek, so
                // onSeekEnd needs a drag over 1% of the view width.
                if (Math.abs(lastScrollOffset) > 10) {
                    if (callback != null) {
                        callback.onSeekEnd();
                    }
                }
                scrolling = false;
                seekPopWindow.dismiss();
                lastScrollOffset = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                seekPopWindow.dismiss();
                lastScrollOffset = -1;
                break;
        }
        return gestureDetector.onTouchEvent(ev);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // onTouch returns the detector's result, so returning true on the down event keeps the
            // rest of the gesture coming to this listener.
            return true;
        }

        /**
         * 手指滑动屏幕时调用方法<br>
         * e1 down时的触屏点 e2 move至某个时刻触屏触屏点
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (enabled && e1 != null && e2 != null) {
                // A vertical step returns scrolling, so it is still consumed once a horizontal
                // seek has started.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    scrolling = true;
                    if (!seekPopWindow.isShowing()) {
                        seekPopWindow.showAtAnchor(touchView);
                        if (callback != null) {
                            callback.onSeekStart();
                        }
                    }
                    // Total drag from the down point in thousandths of the view width: dragging
                    // 270px right on a 1080px view gives 250, and left drags are negative.
                    lastScrollOffset = (long) ((e2.getX() - e1.getX()) * 1000 / touchView.getWidth());
                    if (callback != null && lastScrollOffset != 0) {
                        callback.onSeek(lastScrollOffset);
                    }
                    return false;
                } else {
                    return scrolling;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e1) {
            int x = (int) e1.getX();
            int y = (int) e1.getY();
            // getHitRect is in the coordinates of hitView's parent and the tap is in touchView's,
            // so the check lines up when hitView is a direct child of touchView.
            hitView.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                touchView.performClick();
            }
            return false;
        }
    };


    private void init() {
        // gestureListener is a field initializer, so it is already assigned when the constructor
        // calls init.
        gestureDetector = new GestureDetector(context, gestureListener);
        seekPopWindow = new GestureSeekToPopWindow(context);
        touchView.setOnTouchListener(this);
    }

    public void showSeekProgress(long progress, long duration) {
        seekPopWindow.setTimeText(TimeUtil.formatDurationClock(progress), TimeUtil.formatDurationClock(duration));
    }

    public void setSeekEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface GestureCallback {
        void onSeekEnd();

        void onSeek(long position);

        void onSeekStart();
    }

    private GestureCallback callback;

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setGestureCallback(GestureCallback callback) {
        setCallback(callback);
    }
}
