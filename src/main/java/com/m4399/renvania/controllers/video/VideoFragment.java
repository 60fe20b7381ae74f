/*
 * Video page with a "推荐" list page first, followed by one page per game tab from the nav-bar
 * response. loadData requests the tab list, and onLastPageReached then calls updateTabs. On the
 * first load updateTabs builds the indicator, the fragment list and the pager adapter; on later
 * loads it rebuilds the title and fragment lists in place. tabTitles and tabFragments are parallel
 * lists read by VideoPagerAdapter, with the list fragment at index 0 and provider tab i at index i
 * + 1. EventBus events reload the tabs, update the search hot words or move to a game tab, and
 * pendingTab defers that move to onResume.
 */
package com.m4399.renvania.controllers.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.ChannelTabAdapter;
import com.m4399.renvania.adapters.StatefulFragmentPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.game.GameTotalListActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.video.VideoNavBarProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.VideoNavTab;
import com.m4399.renvania.manager.SearchHotWordManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ViewPagerIndicatorBinder;
import com.m4399.renvania.widget.FixHScrollViewPager;
import com.m4399.renvania.widget.TitleSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频
 */
public class VideoFragment extends BasePageDataFragment {
    private LinearLayout topLayout;

    private TitleSearchBar titleSearchBar;

    private View tabLayout;

    private View tabMoreView;

    private MagicIndicator magicIndicator;

    private ChannelTabAdapter navigatorAdapter;

    private FixHScrollViewPager viewPager;

    private VideoPagerAdapter pagerAdapter;

    private List<String> tabTitles = new ArrayList<>();

    private List<BaseFragment> tabFragments = new ArrayList<>();

    private VideoListFragment videoListFragment;

    private VideoNavBarProvider navDataProvider;

    private View videoRankView;

    /**
     * 待显示的tab
     */
    private int pendingTab = 0;

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.tip_container);
    }

    @Override
    protected View getTitleBarView() {
        return topLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video;
    }

    /**
     * The tab strip and the top bar are shown or hidden together. Each is null-checked, so a call
     * before the views exist does nothing.
     */
    private void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (topLayout != null) {
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pager positions are the provider index plus 1, so a positive index is a game tab. The switch
     * itself waits for onResume through pendingTab, and nothing is queued when that page is
     * already current.
     */
    private void switchToTab(int tabId) {
        // 如果tabId小于等于0则切换到"推荐"
        if (tabId > 0) {
            int index = findTabIndex(tabId);
            // findTabIndex returns -1 for an id not among the loaded tabs, which takes the else
            // branch.
            if (index > 0) {
                // 切换游戏
                if (index != viewPager.getCurrentItem()) {
                    pendingTab = index;
                }
            } else {
                // 游戏id错误，切换到"推荐"
                resetToFirstPage();
                loadData();
            }
        } else {
            // 切换到"推荐"
            resetToFirstPage();
            loadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the tab bars and turns off swiping between pages, and portrait restores
        // both.
        setTabLayoutVisible(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (viewPager != null) {
            viewPager.setScrollEnable(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_loading_bg);

        setPageTitle("视频");
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        titleSearchBar = (TitleSearchBar) findViewById(R.id.title_search_bar);
        tabMoreView = findViewById(R.id.iv_tab_more);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (FixHScrollViewPager) findViewById(R.id.pager);
        videoRankView = findViewById(R.id.video_rank_view);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Position 0 is "推荐" and has no game id, so only later pages are reported, using
                // pos - 1 to index the provider's tabs.
                if (pos > 0) {
                    reportTabClick(navDataProvider.getTabs().get(pos - 1).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        videoRankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", "video");
                AnalyticsUtil.trackEventWithParams("main_button_rank_click", params);
                // The rank URL comes from SwitchManager. When it is empty, the tap only reports
                // analytics.
                String rankUrl = SwitchManager.getInstance().getVideoRankUrl();
                if (!TextUtils.isEmpty(rankUrl)) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), rankUrl);
                }
            }
        });

        tabMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GameTotalListActivity.enterActivity(getContext(), true);
                AnalyticsUtil.trackEvent("videopage_tab_more_click");
            }
        });
    }

    @Override
    protected void loadData() {
        // Always requests page 0 of the nav-bar endpoint, and the result is read back through
        // navDataProvider.getTabs().
        final String NAV_DATA_URL = "home-videoNavBar.html";
        navDataProvider.request(NAV_DATA_URL, 0);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        // Forwards onInvisible only while "推荐" is the current page.
        if (videoListFragment != null && viewPager != null && viewPager.getCurrentItem() == 0) {
            videoListFragment.onInvisible();
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Kept in a typed field so the tab list can be read later without a cast.
        navDataProvider = new VideoNavBarProvider();
        return navDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // When the fragment is detached it resets the loaded flag instead of building tabs on views that
        // are gone.
        if (isAdded()) {
            updateTabs();
        } else {
            resetDataLoaded();
        }
    }

    /**
     * 将当前页面交给对应的子页面处理
     */
    public void scrollToTop() {
        // Until the first load has built the pager there is nothing to hand off.
        if (pagerAdapter == null) {
            return;
        }
        Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (item != null) {
            // Every page other than the list fragment is a VideoTabPageFragment created in
            // loadTabFragments, which is what the cast relies on.
            if (item == videoListFragment) {
                videoListFragment.refreshFromTop();
            } else {
                ((VideoTabPageFragment) item).refresh();
            }
        }
    }

    /**
     * 初始化viewpager及所有游戏tab
     */
    private void initPages() {
        // The order keeps titles and fragments aligned. setupTabs adds "推荐" as the first title,
        // createListFragment adds its fragment as the first page, and loadTabFragments appends the
        // game tabs before the adapter is set.
        setupTabs();

        createListFragment();

        // 初始化viewpager
        loadTabFragments();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 上报分类点击事件
     * 
     * @param tabId
     *            游戏ID
     */
    private void reportTabClick(int tabId) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", tabId + "");
        AnalyticsUtil.trackEventWithParams("videopage_tab_click", params);
    }

    /**
     * 初始化所有游戏tab
     */
    private void loadTabFragments() {
        // Appends the tabs in provider order, so provider tab i lands at pager position i + 1,
        // after the list page.
        List<VideoNavTab> tabList = navDataProvider.getTabs();
        for (int i = 0; i < tabList.size(); i++) {
            VideoNavTab item = tabList.get(i);
            VideoTabPageFragment fragment = VideoTabPageFragment.newInstance(item.getId());
            tabFragments.add(fragment);
            tabTitles.add(item.getTitle());
        }
    }

    private void createListFragment() {
        videoListFragment = new VideoListFragment();
        tabFragments.add(videoListFragment);

        // 初始化viewpager
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
    }

    private void setupTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        tabTitles.add("推荐");

        // navigatorAdapter receives tabTitles here, and updateTabs calls notifyDataSetChanged on
        // it after each rebuild.
        navigatorAdapter = new ChannelTabAdapter(activity, viewPager);
        navigatorAdapter.setTabTitles(tabTitles);
        initNavigator();
    }

    private void initNavigator() {
        // Without an attached activity the indicator is not built and not bound to the pager.
        if (activity == null) {
            return;
        }
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setAdjustMode(false);

        magicIndicator.setNavigator(commonNavigator);

        ViewPagerIndicatorBinder binder = new ViewPagerIndicatorBinder();
        binder.bind(magicIndicator, viewPager);
    }

    /**
     * 查找游戏在列表中的位置
     * 
     * @param tabId
     *            游戏id
     */
    private int findTabIndex(int tabId) {
        // Returns the pager position, not the provider index. For example, the first game tab
        // gives 1.
        for (int i = 0; i < navDataProvider.getTabs().size(); i++) {
            if (navDataProvider.getTabs().get(i).getId() == tabId) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 重置到第一页
     */
    private void resetToFirstPage() {
        if (viewPager == null) {
            return;
        }
        // The jump happens without animation and is skipped when already on the first page.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 更新数据后刷新tabs
     */
    private void updateTabs() {
        // An empty fragment list means the pager has never been built.
        if (tabFragments.size() == 0) {
            initPages();
        } else {
            refreshTabs();
        }
        navigatorAdapter.notifyDataSetChanged();

        // Keeps every page but the current one alive. For example, one list page plus 4 game tabs
        // gives a limit of 4.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
    }

    private void refreshTabs() {

        // Both lists are rebuilt from scratch in the same order as initPages, so positions stay
        // paired.
        tabTitles.clear();
        tabFragments.clear();

        tabTitles.add("推荐");

        // 此处保持原来的videoListFragment状态
        boolean preIsExternalPlayback = false;
        if (videoListFragment != null) {
            preIsExternalPlayback = videoListFragment.isExternalPlayback();
        }
        videoListFragment = new VideoListFragment();
        if (preIsExternalPlayback) {
            videoListFragment.setExternalPlay(true);
        }
        tabFragments.add(videoListFragment);

        loadTabFragments();

        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach the fragment for
        // its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (titleSearchBar != null) {
            titleSearchBar.stopRotation();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }

        switch (message.getAction()) {
        case "loginSuccess":
        case "loginOut":
        case "gameAddSubscribe":
        case "gameCancelSubscribe":
            // Login, logout and subscription changes go back to the first page and then reload the
            // tab list.
            resetToFirstPage();
            handleRefresh();
            break;
        case "updateSearchHotWord":
            if (titleSearchBar != null) {
                titleSearchBar.setTextList(SearchHotWordManager.getInstance().getHotWords());
            }
            break;
        case "changeVideoTab":
            switchToTab(message.getIntParam());
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive pendingTab from switchToTab is applied once and then set to -1, so later
        // resumes keep the current page.
        if (pendingTab > 0) {
            viewPager.setCurrentItem(pendingTab, false);
            pendingTab = -1;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Visibility is forwarded only to the list page, and only while it is the current page.
        if (viewPager.getCurrentItem() == 0 && videoListFragment != null) {
            videoListFragment.onVisible();
        }
    }

    public class VideoPagerAdapter extends StatefulFragmentPagerAdapter<String> {

        VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows tabTitles, which is built in step with tabFragments.
            return tabTitles.size();
        }

        @Override
        public int findItemPosition(String item) {
            return -1;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        protected String getItemData(int position) {
            return tabTitles.get(position);
        }

        @Override
        protected boolean isSameItem(String item, String item2) {
            return false;
        }
    }
}
