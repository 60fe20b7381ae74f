package com.m4399.renvania.adapter;

import android.support.v4.app.FragmentManager;

import com.m4399.renvania.adapters.StatefulFragmentPagerAdapter;

/**
 * Fragment pages found again by a key of each page, so pages keep their fragments when the page
 * list changes; the paging is StatefulFragmentPagerAdapter's.
 */
public abstract class BaseFragmentPagerAdapter extends StatefulFragmentPagerAdapter<Object> {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The position of the page with this key, or -1 when no page has it.
     */
    public abstract int getKeyPosition(Object key);

    protected abstract boolean isSameKey(Object oldKey, Object newKey);

    protected abstract Object getItemKey(int position);

    @Override
    protected boolean isSameItem(Object oldData, Object newData) {
        return isSameKey(oldData, newData);
    }

    @Override
    protected int findItemPosition(Object item) {
        return getKeyPosition(item);
    }

    @Override
    protected Object getItemData(int position) {
        return getItemKey(position);
    }
}
