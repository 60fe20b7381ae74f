/*
 * A fragment showing one home tab's recommended lives: a pull-to-refresh two-column grid under a
 * collapsing app bar that holds a banner carousel. The base class gets its provider from
 * createDataProvider and its adapter from getAdapter. Loads go through lazyLoad or
 * addRequestParams, and onLastPageReached reads the provider's results: on page 1 it sets
 * headerCount and the banner, then replaces the adapter items. Banner autoplay is started and
 * stopped from this fragment's and its parent's visibility hints and from LiveWindowEvent messages
 * on EventBus. The tab info comes from the arguments bundle built by newInstance.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.LiveListAdapter2;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.home.module.HomeGalleyBanner;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.recommend.TvRecommendProvider;
import com.m4399.renvania.entity.HomeTabEntity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.event.LiveWindowEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecLiveFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Arguments key under which newInstance stores the HomeTabEntity and initIntentData reads it
     * back.
     */
    public static final String TAB_INFO = "tab_info";
    private TvRecommendProvider liveProvider;

    private HomeGalleyBanner galleryBanner;
    private AppBarLayout appBarLayout;

    private LiveListAdapter2 liveAdapter;
    /**
     * Set to the provider's item count when page 1 arrives. The item decoration gives no offsets
     * to positions below it and counts grid columns from it.
     */
    private int headerCount;
    private HomeTabEntity tabInfo;

    /**
     * Stays true until onLastPageReached first finds data. While true, isLazyLoad returns false
     * and scrollToTopAndRefresh does nothing.
     */
    private boolean firstLoad = true;

    /**
     * Runs only when both this fragment and its parent are visible and the adapter exists. A shown
     * live window stops the carousel, and a hidden one restarts it.
     */
    private void updateBannerState(boolean show) {
        if (getParentFragment() == null || !getParentFragment().getUserVisibleHint() || !getUserVisibleHint()) {
            return;
        }
        if (liveAdapter == null) {
            return;
        }
        if (show) {
            galleryBanner.stopBanner();
        } else {
            galleryBanner.startBanner();
        }
    }

    /**
     * The null guard covers calls such as setUserVisibleHint that can arrive before initViews has
     * found the banner.
     */
    private void setBannerPlaying(boolean isShow) {
        if (galleryBanner == null) {
            return;
        }
        if (isShow) {
            galleryBanner.startBanner();
        } else {
            galleryBanner.stopBanner();
        }
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_home_rec_loading_bg);
        super.initViews();
        galleryBanner = (HomeGalleyBanner) findViewById(R.id.gallery_banner);
        appBarLayout = (AppBarLayout) findViewById(R.id.apl);
        // Pull-to-refresh is enabled only while the app bar is fully expanded, at offset 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                refreshLayout.setEnabled(i == 0);
            }
        });
    }

    /**
     * Never lazy on the first load. After that it depends on whether the provider has enough
     * banners.
     */
    @Override
    public boolean isLazyLoad() {
        if (firstLoad) {
            return false;
        }
        return liveProvider.hasEnoughBanners();
    }

    @Override
    protected void lazyLoad() {
        liveProvider.request(liveProvider.getPageUrl(), 0);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        liveProvider = new TvRecommendProvider();
        return liveProvider;
    }

    /**
     * 设置轮播图的状态
     */
    public void setBannerVisible(boolean isShow) {
        // The carousel plays only if this fragment is also visible to the user.
        setBannerPlaying(isShow && getUserVisibleHint());
    }

    @Override
    protected void onLastPageReached() {
        // When the activity is gone or there is no data, nothing changes and firstLoad stays true.
        if (ActivityUtil.isActivityDestroyed(getActivity()) || !liveProvider.hasData()) {
            return;
        }
        firstLoad = false;
        // Banner visibility, banner data and the adapter's compact padding are set only from page
        // 1. The banner is tinted with the tab's bar end color.
        if (liveProvider.getPage() == 1) {
            headerCount = liveProvider.getItems().size();

            if (liveProvider.hasEnoughBanners()) {
                galleryBanner.setVisibility(View.VISIBLE);
                galleryBanner.setData(liveProvider.getBanners(), tabInfo.getBarEndColor());
            } else {
                galleryBanner.setVisibility(View.GONE);
            }
            liveAdapter.setUseCompactPadding(liveProvider.hasEnoughBanners());
        }
        liveAdapter.setFollowAnchorFlag(liveProvider.isLoggedIn());
        // The login flag is passed to the adapter before its items are replaced with the
        // provider's full list.
        liveAdapter.replaceAll(liveProvider.getItems());

        // Tells a HomePageFragment parent that this fragment's content has changed.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getParentFragment()).onCurrentFragmentChanged(this);
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created on first use from the tab's zone key, so tabInfo must already be set by
        // initIntentData.
        if (liveAdapter == null) {
            liveAdapter = new LiveListAdapter2(true, tabInfo.getZoneKey());
        }
        return liveAdapter;
    }

    @Override
    protected void handleRefresh() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zone_key", tabInfo.getZoneKey());
        AnalyticsUtil.trackEventWithParams("hot_all_refresh", params);
        // Logs the refresh with the tab's zone key, then reloads through the same request as
        // lazyLoad.
        lazyLoad();
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Only items of view type 51 at or after headerCount get offsets, and they alternate
        // sides. For example, with headerCount 3, position 3 becomes index 0, an even index, and
        // gets 16dp on the left and 4dp on the right. Position 4 becomes index 1 and gets 4dp left
        // and 16dp right; every such item gets 18dp on top.
        return new RecyclerView.ItemDecoration() {
            final int smallGap = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 4);
            final int largeGap = DensityUtil.dip2px(RenvaNiaApplication
                    .getContext(), 16);
            final int topGap = DensityUtil.dip2px(RenvaNiaApplication
                    .getContext(), 18);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // 跳过头部条目，只给直播条目设置间距
                if (position >= headerCount) {
                    if (liveAdapter.getItemViewType(position) != 51) {
                        return;
                    }
                    position -= headerCount;

                    setItemOffsets(outRect, position);
                }
            }

            private void setItemOffsets(Rect outRect, int position) {
                if (position % 2 == 0) {
                    outRect.right = smallGap;
                    outRect.left = largeGap;
                } else {
                    outRect.right = largeGap;
                    outRect.left = smallGap;
                }
                outRect.top = topGap;
            }
        };

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The two columns match the even and odd side offsets in the item decoration.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy so that onLiveWindowEvent
        // receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicks on items of any other view type are ignored. A type-51 item opens the player with
        // its room id, stream URL and logo.
        if (liveAdapter.getItemViewType(position) != 51) {
            return;
        }
        LiveInfo info = liveAdapter.getItem(position).getLive();
        LivePlayerUtil.enterLivePlayerWithInfo(getActivity(), info.getRoomId(),
                info.getLiveUrl(), info.getLogo());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module_id", tabInfo.getZoneKey());
        AnalyticsUtil.trackEventWithParams("live_module_item_click", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveWindowEvent(LiveWindowEvent event) {
        updateBannerState(event.isShow());
    }

    /**
     * Expands the app bar by resetting its offset to 0, scrolls to the first item, shows the
     * refresh spinner and reloads. It needs the views from initViews and returns early without
     * them.
     */
    public void scrollToTopAndRefresh() {
        // 首次加载完成前不刷新
        if (firstLoad) {
            return;
        }
        if (appBarLayout == null || recyclerView == null || refreshLayout == null) {
            return;
        }
        CoordinatorLayout.Behavior b = ((CoordinatorLayout.LayoutParams) appBarLayout
                .getLayoutParams()).getBehavior();
        if (b instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) b;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                ((AppBarLayout.Behavior) appBarLayoutBehavior).setTopAndBottomOffset(0);
            }
        }
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Autoplay needs both the parent and this fragment to be visible.
        setBannerPlaying(getParentFragment() != null && getParentFragment().getUserVisibleHint()
                && isVisibleToUser);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
    }

    public static RecLiveFragment newInstance(HomeTabEntity tabInfo) {
        Bundle args = new Bundle();
        args.putParcelable(TAB_INFO, tabInfo);
        RecLiveFragment fragment = new RecLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent launchIntent) {
        // Expects the arguments built by newInstance; other arguments leave tabInfo null.
        tabInfo = getArguments().getParcelable(TAB_INFO);

    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        // Adds ajax=1 and issues the page request itself with these params.
        requestParams.put("ajax", 1);
        liveProvider.request(liveProvider.getPageUrl(), 0, requestParams);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_zone_live;
    }
}
