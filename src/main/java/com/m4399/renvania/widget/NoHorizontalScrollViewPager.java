/*
 * Reports to any caller that it cannot scroll horizontally in either direction, so code that asks
 * before passing on a horizontal drag treats it as fixed.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NoHorizontalScrollViewPager extends ViewPager{
    public NoHorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHorizontalScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
