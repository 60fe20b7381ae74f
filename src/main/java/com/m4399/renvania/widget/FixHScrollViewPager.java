/*
 * Keeps this pager from taking horizontal drags that belong to horizontal lists. It also stops its
 * own swiping entirely in landscape, and setScrollEnable can switch off all of its touch handling.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 修复事件冲突问题
 */

public class FixHScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public FixHScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public FixHScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A hidden child can never claim the drag, so the pager may take a drag made over a hidden
        // list.
        if(v.getVisibility() != VISIBLE) return false;
        Configuration configuration = getContext().getResources().getConfiguration();
        // Reporting scrollable, even for the pager itself, makes the pager leave every horizontal
        // drag alone while the screen is landscape.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏直接屏蔽
            return true;

        // Any horizontal linear RecyclerView claims the drag whether or not it can still move that
        // way, so swiping past the end of such a list does not turn the page.
        if (v != this && v instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView) v;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return true;
                }
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, both methods return false, so the pager neither intercepts nor consumes
        // touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
