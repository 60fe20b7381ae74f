/*
 * Hosts two RankingFragment pages, daily then weekly, in a ViewPager kept in step with a
 * two-button RadioGroup. initIntentData builds both pages from the pageType argument. initViews
 * hands that list to the tabs adapter, so initIntentData has to run first. A button click moves
 * the pager. Selecting a page checks the matching button, logs analytics, stores currentPage, and
 * asks that page to re-query follow state.
 */
package com.m4399.renvania.controllers.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.FragmentTabsAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜fragment
 */

public class RankingListFragment extends BaseFragment {

    /**
     * 主播排行榜
     */
    public static final int TYPE_ANCHOR = 0;
    /**
     * 用户贡献榜
     */
    public static final int TYPE_USER = 1;
    /**
     * 排行榜类型：主播排行榜和用户贡献榜
     */
    public static final String ARG_PAGE_TYPE = "pageType";
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Titles are indexed like rankingFragments: 0 is the daily page and 1 is the weekly page.
     */
    private String[] tabTitles = new String[]{"日榜", "周榜"};
    private List<BaseFragment> rankingFragments;


    private int pageType; //主播、主播贡献榜
    /**
     * Starts at 0, matching the pager's first page. refreshCurrentPage uses it to pick the page to
     * refresh.
     */
    private int currentPage = 0;

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) getView().findViewById(R.id.rg_tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        RadioButton dailyButton = (RadioButton) getView().findViewById(R.id.rbtn_daily);
        RadioButton weeklyButton = (RadioButton) getView().findViewById(R.id.rbtn_weekly);
        FragmentTabsAdapter tabsAdapter = new FragmentTabsAdapter(getChildFragmentManager(), rankingFragments);
        tabsAdapter.setTitles(tabTitles);
        viewPager.setAdapter(tabsAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> values = new HashMap<>();
                // pageType 0 is logged as the anchor ranking, and any other value as the
                // contribution ranking.
                values.put("主榜", pageType == 0 ? "主播榜" : "贡献榜");
                if (position == 0) {
                    values.put("副榜", "日榜");
                } else {
                    values.put("副榜", "周榜");
                }
                AnalyticsUtil.trackEventWithParams("liverank_tabs_date_click", values);
                currentPage = position;
                ((RankingFragment)(rankingFragments.get(currentPage))).refreshIfLoggedIn();
                // Needed for swipes: a swipe changes the page without touching the buttons, so the
                // matching button is checked here.
                switch (position) {
                    case 0:
                        //每日主播排行榜
                        tabGroup.check(R.id.rbtn_daily);
                        break;
                    case 1:
                        //每周主播排行榜
                        tabGroup.check(R.id.rbtn_weekly);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem fires onPageSelected when the page actually changes, so button
                // clicks also log analytics and refresh follow state. Tapping the current tab
                // fires nothing.
                viewPager.setCurrentItem(0);
            }
        });
        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    public void refreshCurrentPage() {
        // Guards against a call from the parent before initIntentData has built the list.
        if (rankingFragments != null) {
            RankingFragment rankingFragment = ((RankingFragment) rankingFragments.get(currentPage));
            if (rankingFragment != null) {
                rankingFragment.refreshIfLoggedIn();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.m4399_fragment_ranking_list, container, false);
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // A missing argument defaults to the anchor ranking.
        pageType = getArguments().getInt(ARG_PAGE_TYPE, TYPE_ANCHOR);
        //注意此处的顺序不可随便调整，会根据顺序来读取是日榜还是周榜（tab时有依赖）
        rankingFragments = new ArrayList<>();
        RankingFragment dailyRankingFragment = new RankingFragment();
        RankingFragment weeklyRankingFragment = new RankingFragment();
        Bundle dailyBundle = new Bundle();
        Bundle weeklyBundle = new Bundle();
        // Both pages share the parent's pageType and differ only in ranking type.
        dailyBundle.putInt(ARG_PAGE_TYPE, pageType);
        dailyBundle.putInt(RankingFragment.ARG_RANKING_TYPE, RankingFragment.TYPE_DAILY);
        dailyRankingFragment.setArguments(dailyBundle);
        weeklyBundle.putInt(ARG_PAGE_TYPE, pageType);
        weeklyBundle.putInt(RankingFragment.ARG_RANKING_TYPE, RankingFragment.TYPE_WEEKLY);
        weeklyRankingFragment.setArguments(weeklyBundle);
        rankingFragments.add(dailyRankingFragment);
        rankingFragments.add(weeklyRankingFragment);
    }
}
