/*
 * Supplies a fixed list of BaseFragment pages to a FragmentPagerAdapter; getCount is the list's
 * size and getItem hands back the fragment at the requested index.
 */
package com.m4399.renvania.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.m4399.renvania.controllers.BaseFragment;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments;
	
	public FragmentViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
        this.mFragments = fragments;
	}

	@Override
	public BaseFragment getItem(final int index) {

        // Returns null for a null list or an index past the end instead of throwing.
        if(mFragments == null || mFragments.size() <= index){
            return null;
        }

        return mFragments.get(index);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
