/*
 * Hosts the "all" and "special follow" lists as two pages of a ViewPager, with a MagicIndicator
 * tab bar bound to the pager. It keeps references to both child fragments so that outside callers
 * can route refreshes and special-follow changes to the right page, and the all page calls
 * setTabsVisible to show or hide the tabs. Page selections are reported to analytics.
 */
package com.m4399.renvania.controllers.mycircle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.TabTitleAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.NoHorizontalScrollViewPager;
import com.renvania.framework.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 关注直播 合集
 */

public class FollowLiveFragment extends BaseFragment {

    private NoHorizontalScrollViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private TabTitleAdapter tabAdapter;
    /**
     * Titles and fragments are kept in matching order: index 0 is the all page and index 1 is the
     * special page.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<BaseFragment> pageFragments = new ArrayList<>();

    private FollowLiveAllFragment allFragment;
    private FollowLiveSpecialFragment specialFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_follow_live;
    }

    @Override
    protected void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (NoHorizontalScrollViewPager) findViewById(R.id.vp_live);

        // Created here, so refreshCurrentTab and setTabsVisible need initViews to have run first;
        // refreshSpecialList and cancelSpecialFollow check for null instead.
        allFragment = new FollowLiveAllFragment();
        specialFragment = new FollowLiveSpecialFragment();

        pageFragments.add(allFragment);
        pageFragments.add(specialFragment);

        tabTitles.add("全部");
        tabTitles.add("特别关注");

        tabAdapter = new TabTitleAdapter(viewPager);
        tabAdapter.setTitles(tabTitles);

        navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(tabAdapter);
        navigator.setAdjustMode(false);
        // Adds 10dp of padding at both ends of the tab bar.
        int padding = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 10);
        navigator.setLeftPadding(padding);
        navigator.setRightPadding(padding);
        magicIndicator.setNavigator(navigator);

        // Keeps the indicator in step with the pager's page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Uses the child fragment manager and hands out the pre-built page instances.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> eventMap = new HashMap<>();
                // Page 0 is logged as "all" and any other page as "special".
                eventMap.put("type", position == 0 ? "all" : "special");
                AnalyticsUtil.trackEventWithParams("mylive_tab_click", eventMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refreshSpecialList(){
        if (specialFragment != null){
            specialFragment.refreshIfNeeded();
        }
    }

    public void refreshCurrentTab() {
        // Page 0 refreshes the all list; any other page scrolls the special list to the top and
        // refreshes it.
        if (viewPager.getCurrentItem() == 0){
            allFragment.refresh();
        }else{
            specialFragment.scrollToTopAndRefresh();
        }
    }

    public void cancelSpecialFollow(String follow_uid) {
        if (allFragment != null){
            allFragment.cancelSpecialFollow(follow_uid);
        }
    }

    /**
     * Hiding the tabs also jumps to page 0 without animation, so the user is not left on a page
     * with no visible tab bar.
     */
    public void setTabsVisible(boolean guide) {
        if (guide){
            magicIndicator.setVisibility(View.VISIBLE);
        }else{
            viewPager.setCurrentItem(0, false);
            magicIndicator.setVisibility(View.GONE);
        }
    }
}
