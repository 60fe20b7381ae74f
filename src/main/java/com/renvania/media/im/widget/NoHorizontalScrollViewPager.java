/*
 * A ViewPager with swipe paging turned off by default. While noScroll is true, it neither
 * intercepts nor consumes touches, so they pass on to its children and parents, and pages change
 * only through code such as setCurrentItem.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoHorizontalScrollViewPager extends ViewPager {

    private boolean noScroll = true;

    public NoHorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHorizontalScrollViewPager(Context context) {
        super(context);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps touches with the child views, so taps inside pages still work.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);

    }

    /**
     * Passing false gives swiping back to ViewPager's own handling.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
