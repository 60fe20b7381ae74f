/*
 * Shows video statistics as four VideoLineChartFragment pages, built with types 1 to 4, in a
 * ViewPager under a four-button tab bar. initViews finds the tab group and pager, then initPages
 * builds the pages and adapter, binds the tab clicks and adds two page listeners. Tab clicks move
 * the pager through onClick, and swipes check the matching tab. Every page selection logs a
 * datacenter_detail_tab_click event with its period. The page_index extra picks the starting page.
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
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频数据详情页面
 *
 */

public class VideoDataDetailFragment extends BaseFragment implements View.OnClickListener {
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;

    /**
     * initPages applies this with no visibility check, so the pager opens on it directly;
     * ViewPager clamps a value outside 0 to 3 to the nearest valid page.
     */
    private int pageIndex = 0;

    /**
     * Builds the four pages and wires the tabs and listeners each time it runs. The
     * FragmentPagerAdapter reads the fragments field on every call, so it serves the list assigned
     * here.
     */
    private void initPages() {
        fragments = new ArrayList<>();
        fragments.add(VideoLineChartFragment.newInstance(1));
        fragments.add(VideoLineChartFragment.newInstance(2));
        fragments.add(VideoLineChartFragment.newInstance(3));
        fragments.add(VideoLineChartFragment.newInstance(4));
        findViewById(R.id.rbtn_day).setOnClickListener(this);
        findViewById(R.id.rbtn_week).setOnClickListener(this);
        findViewById(R.id.rbtn_month).setOnClickListener(this);
        findViewById(R.id.rbtn_half_a_year).setOnClickListener(this);

        // Swipes check the tab for pages 0 to 3, which mirrors onClick in the other direction;
        // other positions leave the tabs unchanged.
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

        // A limit of 3 keeps all four chart pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setCurrentItem(pageIndex);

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
                AnalyticsUtil.trackEventWithParams("datacenter_detail_tab_click", params);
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
        // Must follow the two lookups above, because initPages uses both fields.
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
        return inflater.inflate(R.layout.m4399_fragment_video_data_detail, container, false);
    }


    @Override
    protected void initIntentData(Bundle savedInstances, Intent intent) {
        super.initIntentData(savedInstances, intent);
        pageIndex = intent.getIntExtra("page_index", 0);
    }
}
