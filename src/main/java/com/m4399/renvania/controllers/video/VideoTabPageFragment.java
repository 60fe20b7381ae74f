/*
 * Shows one game's video tab page: a carousel banner above a tab strip and a pager of video-label
 * pages, filled from a single detail request. createDataProvider stores the provider, and
 * lazyLoad, handleRefresh and refresh all issue the same request keyed by tabId. onLastPageReached
 * reads the provider's detail, feeds the banner and builds the tabs on first use or rebuilds them
 * later. The fragments and titles lists are shared state: addTabs fills them with a leading
 * recommend page, and the pager adapter, the indicator and the page-change analytics all index
 * into them.
 */
package com.m4399.renvania.controllers.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.VideoLabelTabAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.dataprovider.video.VideoDetailProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoTabPageData;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ViewPagerIndicatorBinder;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.GalleryBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The recommend page always sits at index 0, so tab-list entry i appears at pager position i + 1.
 */
public class VideoTabPageFragment extends BasePageDataFragment {

    private AppBarLayout appBarLayout;
    private GalleryBanner galleryBanner;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private VideoDetailProvider dataProvider;
    private TabPagerAdapter pagerAdapter;
    private VideoLabelTabAdapter indicatorAdapter;

    private int tabId;
    private List<String> titles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * tabId travels in the arguments bundle so it survives re-creation; initIntentData reads it
     * back.
     */
    public static VideoTabPageFragment newInstance(int tabId) {
        VideoTabPageFragment fragment = new VideoTabPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without an activity the navigator and indicatorAdapter are not created.
     */
    private void initNavigator() {
        if (activity == null) {
            return;
        }
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setRightPadding(DensityUtil.dpToPx(activity, 4));
        commonNavigator.setLeftPadding(DensityUtil.dpToPx(activity, 16));

        indicatorAdapter = new VideoLabelTabAdapter(viewPager);
        commonNavigator.setAdapter(indicatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selected tab in step with the pager's scroll and page
        // changes.
        new ViewPagerIndicatorBinder().bind(magicIndicator, viewPager);
    }

    private void initPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Moving the offset back to 0 fully expands the app bar, which the offset listener in
     * initViews requires before pull-to-refresh is enabled again.
     */
    private void resetAppBarOffset() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (!(behavior instanceof AppBarLayout.Behavior)) {
            return;
        }
        AppBarLayout.Behavior appbarLayoutBehavior = (AppBarLayout.Behavior) behavior;
        if (appbarLayoutBehavior.getTopAndBottomOffset() != 0) {
            ((AppBarLayout.Behavior) appbarLayoutBehavior).setTopAndBottomOffset(0);
        }
    }

    /**
     * Index 0 is always the recommend page created by addTabs, so the cast holds. With a single
     * title the indicator is hidden and that page is told to be spaced.
     */
    private void updateTabVisibility() {
        VideoLabelPageFragment videoLabelPageFragment = (VideoLabelPageFragment) fragments.get(0);
        if (titles.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
            videoLabelPageFragment.setSpaced(true);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
            indicatorAdapter.setTitles(titles);
            videoLabelPageFragment.setSpaced(false);
        }
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_game_loading_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        galleryBanner = (GalleryBanner) findViewById(R.id.gallery_banner);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The pager's view id becomes the tab id, so pagers on different tab pages get distinct
        // ids.
        viewPager.setId(tabId);
        galleryBanner.setChannel(2);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout offsets run from 0 down to minus the scroll range, so refresh is
                // enabled only while the bar is fully expanded.
                refreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The recommend page reports label "0". Any other position subtracts 1 to skip
                // that page, so position 2 reports the type of tab-list entry 1.
                String videoLabel = "推荐".equals(titles.get(position)) ? "0" : dataProvider.getDetail().getTabList().get(position - 1).getType();

                Map<String, String> params = new HashMap<>();
                params.put("game_id", "" + tabId);
                params.put("label_id", videoLabel);
                AnalyticsUtil.trackEventWithParams("video_module_label_click", params);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("gameId", tabId);
        // Asks for page 0 of the game's video detail with gameId set to tabId.
        dataProvider.request("game-newVideoDetail.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        dataProvider = new VideoDetailProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        VideoTabPageData data = dataProvider.getDetail();
        galleryBanner.setScheduleChange(true);
        galleryBanner.setData(data.getWrapCarouselList());
        // An empty fragments list means the tabs were never built, so the navigator and pager are
        // created once. Later loads only replace the lists.
        if (fragments.isEmpty()) {
            setupTabs(data);
        } else {
            rebuildTabs(data);
        }
        // Old fragments are no longer in the list, so getItemPosition returns POSITION_NONE for
        // them and the pager recreates every page.
        pagerAdapter.notifyDataSetChanged();
        // Keeps all pages alive, e.g. 4 pages give a limit of 3. With a single page the value is
        // 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
    }

    /**
     * Returns until the views exist. Otherwise it expands the app bar first, so refresh stays
     * enabled, shows the spinner and reloads.
     */
    public void refresh() {
        if (refreshLayout == null || appBarLayout == null) {
            return;
        }
        resetAppBarOffset();
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    /**
     * Appends to the lists without clearing them, so callers must start with empty lists.
     * rebuildTabs clears them first; setupTabs runs only while they are empty.
     */
    private void addTabs(VideoTabPageData data) {
        // recommend
        titles.add("推荐");
        VideoLabelPageFragment fragment = VideoLabelPageFragment.newInstanceByTabId(tabId);
        fragments.add(fragment);
        for (int i = 0; i < data.getTabList().size(); i++) {
            VideoTabPageData.Tab tab = data.getTabList().get(i);
            VideoLabelPageFragment videoLabelPageFragment = VideoLabelPageFragment.newInstance(tabId, tab.getType(), tab.getTitle());
            titles.add(tab.getTitle());
            fragments.add(videoLabelPageFragment);
        }
    }

    private void rebuildTabs(VideoTabPageData data) {
        titles.clear();
        fragments.clear();
        addTabs(data);
        updateTabVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_tab_page;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (getArguments() != null) {
            // Falls back to -1 when the key is missing. With no arguments at all, tabId keeps its
            // default of 0.
            tabId = getArguments().getInt("tabId", -1);
        }
    }

    /**
     * The navigator must exist before updateTabVisibility uses indicatorAdapter. The tabs are
     * added before the pager adapter is attached, so its first count already includes them.
     */
    private void setupTabs(VideoTabPageData data) {
        initNavigator();
        addTabs(data);
        updateTabVisibility();
        initPager();
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        /**
         * A fragment still in the list keeps its current index. One that is missing returns
         * POSITION_NONE, so the pager destroys it.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof Fragment) {
                if (fragments.contains(object)) {
                    return fragments.indexOf(object);
                } else {
                    return POSITION_NONE;
                }
            } else {
                return super.getItemPosition(object);
            }
        }
    }
}
