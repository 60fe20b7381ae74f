/*
 * Gives a ViewPager the views of a fixed list. Each page is the list's view at that index, added
 * to the container when the pager creates the page and removed when it destroys it.
 */
package com.renvania.media.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views.
 */
public class LiveEmojiPageAdapter extends PagerAdapter {

    /**
     * Kept as given, not copied; getCount reads its size, so changes need the pager told of them.
     */
    private final List<View> pageViews;

    public LiveEmojiPageAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
