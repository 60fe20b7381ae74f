/*
 * Keeps a pull-to-refresh container from taking horizontal drags, so horizontally scrolling
 * children receive them. Each gesture's down point is stored. Move events are compared against it,
 * and once a horizontal drag is detected, interception stays off until UP, CANCEL or the next
 * DOWN.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决ViewPager+SwipeRefreshLayout滑动异常的问题
 * <br>
 * 原理：拦截ACTION_DOWN 和 ACTION_MOVE, 当X滑动距离大于touchSlop并且大于Y轴滑动距离时，不再由SwipeRefreshLayout拦截处理，
 * 使得SwipeRefreshLayout认为没有点击事件的发生。
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    private int touchSlop;

    private boolean isHorizontalSwipe;//是否横向滑动

    /**
     * Down coordinates, relative to this layout.
     */
    private float downY, downX;

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal it stays so, even if later moves are mostly
                // vertical.
                if (isHorizontalSwipe) {
                    //如果是横向滑动不拦截，交给子View处理
                    return false;
                }

                float moveY = ev.getY();
                float moveX = ev.getX();

                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);

                // Example: with a slop of 8, dx 12 and dy 5 count as horizontal; dx 12 and dy 15
                // fall through to the refresh logic.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    // 横向移动距离超过touchSlop且大于纵向距离，则交给子View处理相应事件
                    isHorizontalSwipe = true;
                    // Returns before super, so the refresh layout never sees this move.
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
        }
        // DOWN and undecided moves still reach super, which needs them to track a vertical refresh
        // drag.
        return super.onInterceptTouchEvent(ev);
    }
}
