/*
 * Shows one game zone's live page: a banner gallery in a collapsing app bar above a tab strip, and
 * a ViewPager with one child fragment per label. lazyLoad asks the shared
 * TvZoneDetailWithTagsProvider for the zone. onLastPageReached then fills the banner, rebuilds the
 * label lists, updates the navigator and the pager, and keeps the previously selected label if it
 * still exists. The zone comes from the HomeTabEntity argument set by newInstance. Banner
 * auto-play follows this fragment's and its parent's visibility, and LiveWindowEvents from
 * EventBus pause or resume it while the fragment is registered between onCreate and onDestroy.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.GameCategoryNavAdapter;
import com.m4399.renvania.adapters.StatefulFragmentPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.home.module.HomeGalleyBanner;
import com.m4399.renvania.controllers.live.LiveGameDetailFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.recommend.TvZoneDetailWithTagsProvider;
import com.m4399.renvania.entity.GameLiveLabel;
import com.m4399.renvania.entity.HomeTabEntity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ViewPagerIndicatorBinder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.player.event.LiveWindowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏分区直播
 */

public class GameLiveFragment extends BasePageDataFragment {

    /**
     * Bundle key under which newInstance stores the HomeTabEntity and initIntentData reads it
     * back.
     */
    public static final String KEY_TAB_INFO = "tab_info";

    /**
     * A non-static inner class, so it reads the outer labelTitles and labelFragments directly; the
     * two lists must stay the same size and order.
     */
    public class LabelPagerAdapter extends StatefulFragmentPagerAdapter<String> {
        LabelPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return labelTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return labelFragments.get(position);
        }

        @Override
        protected boolean isSameItem(String label1, String label2) {
            return false;
        }

        @Override
        protected String getItemData(int position) {
            // Returns an empty string for a position past the end instead of throwing.
            if (labelTitles != null && labelTitles.size() > position) {
                return labelTitles.get(position);
            } else {
                return "";
            }
        }

        @Override
        protected int findItemPosition(String label) {
            return -1;
        }
    }

    private HomeTabEntity tabEntity;
    private TvZoneDetailWithTagsProvider tvZoneDetailProvider;

    private AppBarLayout appBarLayout;
    private HomeGalleyBanner galleryBanner;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<BaseFragment> labelFragments = new ArrayList<>();
    private List<String> labelTitles = new ArrayList<>();

    private LabelPagerAdapter pagerAdapter;
    private GameCategoryNavAdapter navigatorAdapter;
    private CommonNavigator navigator;

    /**
     * True until the first data callback; while true, isLazyLoad returns false and
     * scrollToTopAndRefresh does nothing.
     */
    private boolean initialLoadPending = true;
    /**
     * Id of the label last shown, kept across reloads so updateLabelTabs can select it again;
     * empty before any label is chosen.
     */
    private String selectedLabelId = "";


    /**
     * true (a live window is shown) stops the banner and false restarts it, but only while both
     * the parent and this fragment are visible to the user.
     */
    private void updateBannerPlayback(boolean event) {
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && getUserVisibleHint()) {

            if (galleryBanner != null) {
                if (event) {
                    galleryBanner.stopBanner();
                } else {
                    galleryBanner.startBanner();
                }
            }
        }

    }

    /**
     * 设置banner轮播状态
     */
    private void setBannerPlayback( boolean event) {
        // Here true starts and false stops auto-play, the reverse of updateBannerPlayback; a null
        // banner, before views exist, is ignored.
        if(galleryBanner == null){
            return;
        }
        if (event) {
            galleryBanner.startBanner();
        } else {
            galleryBanner.stopBanner();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_live;
    }

    /**
     * 初始化直播分类导航
     */
    private void initNavigator() {
        navigatorAdapter = new GameCategoryNavAdapter(viewPager);
        navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(navigatorAdapter);
        // With adjust mode off, tabs keep their natural width and the strip scrolls sideways
        // instead of splitting the width evenly.
        navigator.setAdjustMode(false);
        // 10 dp of padding at each end of the tab strip.
        int padding = DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 10.0f);
        navigator.setLeftPadding(padding);
        navigator.setRightPadding(padding);
        magicIndicator.setNavigator(navigator);
        // Links pager scrolling to the indicator so the highlighted tab follows the page.
        new ViewPagerIndicatorBinder().bind(magicIndicator, viewPager);
    }

    /**
     * 初始化分类ViewPager
     */
    private void initViewPager() {
        pagerAdapter = new LabelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The id is fetched by position, so the provider's label order must match the
                // pager's page order.
                selectedLabelId = tvZoneDetailProvider.getLabelId(position);
                trackLabelClick(selectedLabelId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 更新直播分类
     */
    private void updateLabelTabs() {
        // Both lists are rebuilt from scratch on every load. selectPosition stays 0 unless the
        // saved label is found.
        labelTitles.clear();
        labelFragments.clear();
        int selectPosition = 0;
        for (int i = 0; i < tvZoneDetailProvider.getLabels().size(); i++) {
            GameLiveLabel label = tvZoneDetailProvider.getLabels().get(i);
            labelTitles.add(label.getTitle());
            // The label with id -1 gets a replay list, and every other label gets a live list for
            // this zone.
            if (label.getId().equals("-1")) {
                labelFragments.add(LiveReplayListFragment.newInstance(tabEntity.getZoneKey(), label.getId()));
            } else {
                labelFragments.add(GameLiveLabelFragment.newInstance(tabEntity.getZoneKey(), label.getId()));
            }
            // Example: for labels [A, B, C] with selectedLabelId equal to B's id, selectPosition
            // ends as 1; if the id is absent it stays 0.
            if (label.getId().equals(selectedLabelId)) {
                selectPosition = i;
            }
        }
        navigatorAdapter.setLabels(tvZoneDetailProvider.getLabels());
        // Notified only after both lists are refilled, so getCount and getItem see matching data.
        pagerAdapter.notifyDataSetChanged();
        // Keeps every other page alive, e.g. 4 labels give a limit of 3. With one label or none
        // the value is 0 or -1, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // Jumps without animation. setCurrentItem does not fire onPageSelected when the position
        // is already current, so the id is refreshed directly below.
        viewPager.setCurrentItem(selectPosition, false);
        // Keeps the id correct when the saved label vanished and position 0 was picked.
        selectedLabelId = tvZoneDetailProvider.getLabelId(selectPosition);
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_home_game_loading_bg);
        galleryBanner = (HomeGalleyBanner) findViewById(R.id.gallery_banner);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        appBarLayout = (AppBarLayout) findViewById(R.id.apl);
        viewPager = (ViewPager) findViewById(R.id.vp_live);

        // Inside the home page each instance gets its own pager id from its tab.
        // FragmentPagerAdapter tags its children with the container id, so sibling instances would
        // otherwise collide.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            viewPager.setId(tabEntity.getId());
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
           @Override
           public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded, at offset
                // 0.
                refreshLayout.setEnabled(verticalOffset == 0);
            }
        });

        initNavigator();
        initViewPager();
    }

    @Override
    public boolean isLazyLoad() {
        // Returns false before the first load; afterwards the answer depends on whether the
        // provider already holds banners.
        if (initialLoadPending) {
            return false;
        }
        return tvZoneDetailProvider.hasBanners();
    }


    @Override
    protected void lazyLoad() {
        // The same first-page request serves the first load, pull-to-refresh and
        // scrollToTopAndRefresh.
        RequestParams params = new RequestParams();
        params.put("zone_key", tabEntity.getZoneKey());
        params.put("get_data", 0);
        tvZoneDetailProvider.request(tvZoneDetailProvider.getPageUrl(), 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // A single provider is reused, because other methods read tvZoneDetailProvider directly.
        if (tvZoneDetailProvider == null) {
            tvZoneDetailProvider = new TvZoneDetailWithTagsProvider();
        }
        return tvZoneDetailProvider;
    }

    public void onParentVisibilityChanged(boolean visible) {
        // Auto-play runs only when both the parent and this fragment are visible.
        setBannerPlayback(visible && getUserVisibleHint());
    }

    @Override
    protected void onLastPageReached() {
        // The callback can arrive after the activity has been destroyed, in which case the views
        // are not touched.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Cleared before any other step, so later isLazyLoad and scrollToTopAndRefresh calls treat
        // data as loaded.
        initialLoadPending = false;
        // The empty view appears only when there are neither banners nor labels.
        if (!tvZoneDetailProvider.hasBanners() && !tvZoneDetailProvider.hasLabels()) {
            showEmpty();
        } else {
            hideEmpty();
        }
        if (tvZoneDetailProvider.hasBanners()) {
            galleryBanner.setVisibility(View.VISIBLE);
            galleryBanner.setData(tvZoneDetailProvider.getBanners(), tabEntity.getBarEndColor());
        } else {
            galleryBanner.setVisibility(View.GONE);
        }
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getParentFragment()).onCurrentFragmentChanged(this);
        }
        // Labels are rebuilt from the provider data just loaded, after the banner is set up.
        updateLabelTabs();
        if (getParentFragment() != null && getParentFragment() instanceof LiveGameDetailFragment) {
            ((LiveGameDetailFragment) getParentFragment()).setTitle(tvZoneDetailProvider.getTitle());
        }
    }


    public void scrollToTopAndRefresh() {
        // There is nothing to refresh before the first load or before the views exist.
        if (initialLoadPending || appBarLayout == null || viewPager == null) {
            return;
        }
        AppBarLayout appbar = appBarLayout;
        // The cast expects the app bar's parent to be a CoordinatorLayout; only
        // AppBarLayout.Behavior exposes the offset.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();

        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            // An offset of 0 means fully expanded, so resetting it shows the banner again.
            if (topAndBottomOffset != 0) {
                ((AppBarLayout.Behavior) appBarLayoutBehavior).setTopAndBottomOffset(0);
            }
        }
        // Bounds check for an empty label list or one shorter than the current page index.
        if (labelFragments.size() > viewPager.getCurrentItem()) {
            BaseFragment baseFragment = labelFragments.get(viewPager.getCurrentItem());
            if (baseFragment instanceof GameLiveLabelFragment) {
                ((GameLiveLabelFragment) baseFragment).scrollToTop();
            } else if (baseFragment instanceof LiveReplayListFragment) {
                ((LiveReplayListFragment) baseFragment).scrollToTop();
            }
        }

        // The spinner is shown before the request starts; refreshLayout comes from the base class.
        refreshLayout.setRefreshing(true);
        lazyLoad();
    }

    @Override
    protected void handleRefresh() {
        // The refresh analytics event is sent only for instances hosted in the home page.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            HashMap<String, String> params = new HashMap<>();
            params.put("zone_key", tabEntity.getZoneKey());
            AnalyticsUtil.trackEventWithParams("hot_all_refresh", params);
        }
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate to onDestroy, so events can arrive while no view exists;
        // the null banner check in updateBannerPlayback covers that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 直播窗口事件处理
     *
     * @param event 直播窗口事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveWindowEvent(LiveWindowEvent event) {
        // isShow true stops the banner, false restarts it.
        updateBannerPlayback(event.isShow());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before views exist; setBannerPlayback then ignores the null banner.
        setBannerPlayback( (getParentFragment() != null && getParentFragment().getUserVisibleHint() && isVisibleToUser));
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
    }

    /**
     * Reports the zone key and the chosen label id each time a label page is selected.
     */
    private void trackLabelClick(String labelId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module_id", tabEntity.getZoneKey());
        params.put("label_id", labelId);
        AnalyticsUtil.trackEventWithParams("live_module_label_click", params);
    }

    /**
     * The only path shown that supplies the HomeTabEntity argument; initIntentData needs it.
     */
    public static GameLiveFragment newInstance(HomeTabEntity tabEntity) {
        GameLiveFragment fragment = new GameLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TAB_INFO, tabEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Requires the arguments from newInstance; without them getArguments() is null and this
        // line throws.
        tabEntity = ((HomeTabEntity) getArguments().getParcelable(KEY_TAB_INFO));
    }

}
