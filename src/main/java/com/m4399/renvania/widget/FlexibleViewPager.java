/*
 * Reflection replaces ViewPager's private scroller with one built on the given interpolator. Its
 * startScroll swaps whatever duration the pager asks for with the fixed one, so every smooth page
 * change the pager starts through that scroller uses these settings.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes from code run with the given interpolator and duration.
 */
public class FlexibleViewPager extends ViewPager {

    public FlexibleViewPager(Context context) {
        super(context);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterpolator(Interpolator interpolator, final int duration) {
        try {
            // The field name is the support library's private one; if it is absent or cannot be
            // set, the catch leaves the pager unchanged.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The pager's own duration arrives in the ignored parameter and is replaced by
                    // the fixed one.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own scroller
        }
    }
}
