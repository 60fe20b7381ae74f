/*
 * Lets the banner pager's swiping be switched with a positive flag laid over the parent's
 * no-scroll flag.
 */
package com.renvania.media.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvania.media.im.widget.NoHorizontalScrollViewPager;

/**
 * The banners' pager: it can be swiped only while setScrollable(true).
 */
public class BannerViewPager extends NoHorizontalScrollViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        // Inverts the flag: setScrollable(true) sets no-scroll to false.
        setNoScroll(!scrollable);
    }
}
