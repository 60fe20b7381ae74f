package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banners' pager: it can be swiped only while setScrollable(true), that is with more than one
 * banner.
 */
public class BannerViewPager extends NoScrollViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        setNoScroll(!scrollable);
    }
}
