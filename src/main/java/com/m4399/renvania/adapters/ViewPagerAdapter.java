/*
 * Pages a ViewPager through a fixed list of views supplied by the caller. instantiateItem adds the
 * view at a position and returns that same view as the page key. isViewFromObject matches the key
 * by identity, and destroyItem removes the view again.
 */
package com.m4399.renvania.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 */

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The caller owns this list; its size is the page count.
     */
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
