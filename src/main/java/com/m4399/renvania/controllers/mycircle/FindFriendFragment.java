/*
 * Holds two tabs of recommended users, the intelligent list and the interested list, in a
 * ViewPager bound to a sliding tab strip, and wires the title bar's back and search buttons.
 * setupViews calls initTabs, which creates both child fragments and the pager adapter. The
 * fragment registers on the EventBus in onCreate and unregisters in onDestroy. When a follow event
 * arrives while this fragment is not resumed, both child lists reload their filter options from
 * the data they already hold.
 */
package com.m4399.renvania.controllers.mycircle;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseContentFragment;
import com.m4399.renvania.controllers.search.SearchActivity;
import com.m4399.renvania.util.AnalyticsTracker;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFriendFragment extends BaseContentFragment {
    /**
     * Page positions; they match the order of fragments and tabTitles.
     */
    private static final int TAB_INTELLIGENT = 0;
    private static final int TAB_INTERESTED = 1;


    /**
     * Indexed by page position to label the tabs.
     */
    private String[] tabTitles = {"游拍达人","可能感兴趣"};
    private List<Fragment> fragments;
    private IntelligentListFragment intelligentFragment;
    private InterestedListFragment interestedFragment;

    private void initTabs() {

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) getView().findViewById(R.id.findfriend_tabs);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.user_pager);

        fragments = new ArrayList<Fragment>();
        intelligentFragment = new IntelligentListFragment();
        interestedFragment = new InterestedListFragment();
        fragments.add(intelligentFragment);
        fragments.add(interestedFragment);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> params = new HashMap<String, String>();
                switch (position) {
                    case TAB_INTELLIGENT:
                        params.put("按钮", "游拍达人");
                        break;
                    case TAB_INTERESTED:
                        params.put("按钮", "可能感兴趣的人");
                        break;
                }
                AnalyticsTracker.onEvent("findfriend_tab_click", params);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Uses the child fragment manager because the pages are nested inside this fragment.
        PagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // With two pages the limit is 1, so both pages stay alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    protected void setupViews() {
        // The title bar belongs to the activity's layout, not this fragment's view.
        TitleBar titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        titleBar.setBackPressListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsTracker.onEvent("findfriend_button_back_click");
                getActivity().finish();
            }
        });
        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchActivity.enterActivity(getActivity());
            }
        });
        // initTabs reads getView(), so it has to run after onCreateView has returned the layout.
        initTabs();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_findfriend, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // Relies on initTabs having created both children, and reloads filter options only while
        // this fragment is not resumed.
        if (!isResumed()) {
            intelligentFragment.updateFilter();
            interestedFragment.refreshFilter();
        }
    }
}
