/*
 * Serves a fixed list of fragments to a ViewPager, with optional page titles supplied separately
 * through setTitles.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.controllers.BaseFragment;

import java.util.List;

public class FragmentTabsAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles = null;

    public FragmentTabsAdapter(android.support.v4.app.FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The fragment list must be non-null here, since its size is read without a check.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used whenever a non-empty array is set, so it must hold an entry for every
        // page index or the lookup throws.
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public BaseFragment getItem(int position) {
        // Positions past the end of the list yield null instead of throwing.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }
}
