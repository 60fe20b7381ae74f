/*
 * Shows two ranking tabs, anchors and contributors, each a RankingListFragment told its kind
 * through the pageType argument, 0 or 1. initIntentData reads the page extra into initialPage.
 * initViews builds both pages, binds them to the pager and the tab layout, then selects
 * initialPage. Selecting a tab logs its name and asks that page to refresh.
 */
package com.m4399.renvania.controllers.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.FragmentTabsAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播榜單 主播榜 貢獻榜
 */

public class LiveRankingListFragment extends BaseFragment {
    private String[] tabTitles = {"主播榜", "贡献榜"};

    private List<BaseFragment> pages;
    /**
     * Index of the tab shown first, defaulting to 0 when the page extra is absent. It only takes
     * effect if set before initViews runs.
     */
    private int initialPage;

    @Override
    protected void initViews() {
        // Views are found through getView(), so the layout inflated in onCreateView must already
        // exist.
        SlidingTabLayout tabLayout = (SlidingTabLayout) getView().findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        pages = new ArrayList<>();
        RankingListFragment anchorFragment = new RankingListFragment();
        Bundle anchorBundle = new Bundle();
        anchorBundle.putInt("pageType", 0);
        anchorFragment.setArguments(anchorBundle);

        RankingListFragment contributeFragment = new RankingListFragment();
        Bundle contributeBundle = new Bundle();
        contributeBundle.putInt("pageType", 1);
        contributeFragment.setArguments(contributeBundle);

        pages.add(anchorFragment);
        pages.add(contributeFragment);
        // Pages are added in the same order as tabTitles, so index 0 is the anchor list and index
        // 1 the contribution list.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getFragmentManager(), pages);
        adapter.setTitles(tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String,String> map = new HashMap<>();
                // Any position other than 0 is logged as 贡献榜.
                map.put("榜单",position == 0 ? "主播榜" : "贡献榜");
                AnalyticsUtil.trackEventWithParams("liverank_tabs_click",map);
                ((RankingListFragment) pages.get(position)).refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is registered before the adapter and the initial page. With page=1,
        // setCurrentItem fires onPageSelected(1): it logs 贡献榜 and calls refreshCurrentPage. With page=0
        // no callback fires.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(initialPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_ranking_list, container, false);
    }

    @Override
    protected void initIntentData(Bundle saveInstance, Intent intent) {
        initialPage = intent.getIntExtra("page",0);
    }
}
