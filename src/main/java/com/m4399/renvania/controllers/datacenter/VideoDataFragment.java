/*
 * Shows a video data summary as four VideoDataSummaryFragment pages (today, week, month, half
 * year) in a ViewPager under a tab bar. It extends BaseDelayFragment. initViews only looks up the
 * tab group and pager, while lazyLoad calls initPages to build the pages and adapter, bind the
 * tabs and add the page listeners. Tabs and pager keep each other in step, and each selection logs
 * a datacenter_video_tab_click event with its period. The page_index extra sets the starting page,
 * but only when this fragment and its parent are both user-visible.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频数据页面
 *
 */

public class VideoDataFragment extends BaseDelayFragment implements View.OnClickListener {
    /**
     * initViews only finds the views; the pages are built in lazyLoad, which relies on those
     * fields.
     */
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    /**
     * Read from page_index with a default of 0. When initPages skips setCurrentItem, the pager
     * stays on page 0 whatever this holds.
     */
    private int pageIndex = 0;

    /**
     * Needs tabGroup and viewPager from initViews, so it must run after them. The adapter reads
     * the fragments field on each call, so it serves the list built here.
     */
    private void initPages() {
        fragments = new ArrayList<>();
        fragments.add(VideoDataSummaryFragment.newInstance(VideoDataSummaryFragment.TYPE_TODAY));
        fragments.add(VideoDataSummaryFragment.newInstance(VideoDataSummaryFragment.TYPE_WEEK));
        fragments.add(VideoDataSummaryFragment.newInstance(VideoDataSummaryFragment.TYPE_MONTH));
        fragments.add(VideoDataSummaryFragment.newInstance(VideoDataSummaryFragment.TYPE_HALF_YEAR));
        findViewById(R.id.rbtn_day).setOnClickListener(this);
        findViewById(R.id.rbtn_week).setOnClickListener(this);
        findViewById(R.id.rbtn_month).setOnClickListener(this);
        findViewById(R.id.rbtn_half_a_year).setOnClickListener(this);

        // Swipes check the tab for pages 0 to 3, the reverse of onClick; other positions leave the
        // tabs unchanged.
        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        switch (i) {
                            case 0:
                                tabGroup.check(R.id.rbtn_day);
                                break;
                            case 1:
                                tabGroup.check(R.id.rbtn_week);
                                break;
                            case 2:
                                tabGroup.check(R.id.rbtn_month);
                                break;
                            case 3:
                                tabGroup.check(R.id.rbtn_half_a_year);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                }
        );

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        });

        // With four pages the limit is 3, so every summary page stays alive once created and is
        // not recreated when the tab changes.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        // 需要父Fragment和当前页面同时可见的时候，才切换到指定页
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && getUserVisibleHint()) {
            viewPager.setCurrentItem(pageIndex);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stays empty for any position other than 0 to 3, and that empty value is what
                // gets logged.
                String time = "";
                switch (position) {
                    case 0:
                        time = "today";
                        break;
                    case 1:
                        time = "7day";
                        break;
                    case 2:
                        time = "30day";
                        break;
                    case 3:
                        time = "180day";
                        break;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("time", time);
                AnalyticsUtil.trackEventWithParams("datacenter_video_tab_click", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_video_data);
    }

    @Override
    protected void lazyLoad() {
        initPages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn_day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_month:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rbtn_half_a_year:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_data, container, false);
    }


    @Override
    protected void initIntentData(Bundle savedInstances, Intent intent) {
        super.initIntentData(savedInstances, intent);
        pageIndex = intent.getIntExtra("page_index", 0);
    }
}
