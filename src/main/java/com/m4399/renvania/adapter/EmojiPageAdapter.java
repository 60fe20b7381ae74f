/*
 * Pages a fixed list of prebuilt emoji views in a ViewPager. Each page's View is itself the key
 * returned by instantiateItem, so isViewFromObject can match by identity. destroyItem only
 * detaches the view at that position from the pager, so the same View can be added again when the
 * page returns.
 */
package com.m4399.renvania.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 表情选择View的PageAdapter
 */
public class EmojiPageAdapter extends PagerAdapter{

    //表情布局
    private List<View> mEmojiList;

    public EmojiPageAdapter(List<View> list){
        mEmojiList = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return mEmojiList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(mEmojiList.get(position));    //添加对应的View

        return mEmojiList.get(position);    //返回对应的View
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(mEmojiList.get(position));    //移除对应的View
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
