/*
 * Shows a two-tab data center with live and video pages. initIntentData reads the requested data
 * type, and initViews wires the back button and calls initViewPager. That method builds both page
 * fragments, a pager adapter over them and a styled tab indicator, then selects the tab at the
 * index given by the data type. Tab switches made by the user send an analytics event.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DataCenterFragment extends BaseFragment {

    /**
     * The order matters: index 0 is live and index 1 is video, matching tabTitles and the
     * DataCenterActivity data type constants.
     */
    private List<BaseFragment> pageFragments;
    /**
     * The data type doubles as the first page index; it must be set before initViewPager runs to
     * take effect.
     */
    private int dataType;
    private LiveDataFragment liveFragment;

    private VideoDataFragment videoFragment;

    public DataCenterFragment() {
        dataType = DataCenterActivity.DATA_LIVE;
    }


    /**
     * Titles are read by position, so their length and order must match pageFragments.
     */
    private String[] tabTitles = new String[]{"直播", "视频"};

    private void initViewPager() {
        MagicIndicator magicIndicator = (MagicIndicator) getView().findViewById(R.id.tab_data_center);
        ViewPager vp = (ViewPager) getView().findViewById(R.id.vp_data_center);

        // Both pages are created again on each call, replacing the previous fragment references.
        liveFragment = new LiveDataFragment();
        videoFragment = new VideoDataFragment();
        pageFragments = new ArrayList<>();
        pageFragments.add(liveFragment);
        pageFragments.add(videoFragment);


        // The child fragment manager keeps the page fragments scoped to this fragment.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {


            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {


                return tabTitles[position];
            }


        });

        SimpleTabAdapter simpleTabAdapter = new SimpleTabAdapter(getActivity(), vp) {

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = (SimplePagerTitleView) super.getTitleView(context, index);
                // Each tab title gets a fixed width of 102dp.
                titleView.setWidth(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 102.0F));
                return titleView;
            }
        };
        simpleTabAdapter.getTabConfig().setTextSelectColor(Color.parseColor("#fdb300")).setTextUnSelectColor(Color.parseColor("#333333")).setIndicatorColor(Color.parseColor("#fdb300"));


        // The final false argument is passed through to TabUtil as given.
        TabUtil.init(getActivity(), magicIndicator, simpleTabAdapter, vp, tabTitles, false);


        // With DATA_VIDEO (1) this opens on the video tab. The listener is added afterwards, so
        // this first selection is not tracked.
        vp.setCurrentItem(dataType);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                HashMap<String, String> eventParams = new HashMap<>();
                // Any position other than 0 is logged as "video".
                eventParams.put("tab", position == 0 ? "live" : "video");
                AnalyticsUtil.trackEventWithParams("datacenter_tab_click", eventParams);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    protected void initViews() {
        // The back button finishes the hosting activity.
        getView().findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        initViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_data_center, container, false);
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }


    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent selfIntent) {
        super.initIntentData(savedInstanceState, selfIntent);
        // If the extra is missing, the live tab is the default.
        dataType = selfIntent.getIntExtra(DataCenterActivity.DATA_TYPE, DataCenterActivity.DATA_LIVE);
    }
}
