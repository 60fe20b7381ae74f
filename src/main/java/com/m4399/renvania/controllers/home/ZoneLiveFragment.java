/*
 * Shows one zone's live rooms in a two-column pull-to-refresh grid, with an optional banner
 * gallery above. A refresh requests the zone page from liveProvider, which is the base class's
 * data provider. onLastPageReached then fills the banner and replaces the adapter contents with
 * those items. Later pages come from recommendProvider and are appended. usingLiveProvider picks
 * which provider answers hasMorePages and supplies the startKey. firstLiveIndex marks where the
 * appended items begin, so the grid spacing can be counted from there. Banner auto-scroll follows
 * this fragment's visibility, its parent's visibility and LiveWindowEvents, which arrive through
 * EventBus between onCreate and onDestroy.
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
import com.m4399.renvania.controllers.live.LiveGameDetailFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recommend.TvZoneDetailProvider;
import com.m4399.renvania.dataprovider.recommend.ZoneLivePageProvider;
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
import org.json.JSONObject;

public class ZoneLiveFragment extends BasePullToRefreshRecyclerFragment {


    /**
     * Argument keys that newInstance writes and initIntentData reads.
     */
    public static final String TAB_INFO = "tab_info";
    public static final String TOP_PADDING = "top_padding";

    private LiveListAdapter2 adapter;
    private TvZoneDetailProvider liveProvider;
    private ZoneLivePageProvider recommendProvider;

    private HomeGalleyBanner galleryBanner;
    /**
     * Stays true until onLastPageReached first runs. Until then isLazyLoad returns false and
     * scrollToTopAndRefresh does nothing.
     */
    private boolean notLoaded = true;
    private HomeTabEntity tabEntity;
    private AppBarLayout appBarLayout;

    private int topPadding;
    /**
     * The number of items taken from the zone page. Adapter positions from here on belong to
     * appended recommendation items.
     */
    private int firstLiveIndex;
    /**
     * True while paging still follows liveProvider. The first successful recommendProvider
     * response clears it, and each new zone page sets it again.
     */
    private boolean usingLiveProvider = true;

    public static ZoneLiveFragment newInstance(HomeTabEntity tabEntity) {

        // Default top padding is 16dp converted to pixels for the current density.
        int topPadding = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16);
        return newInstance(tabEntity, topPadding);
    }

    public static ZoneLiveFragment newInstance(HomeTabEntity tabEntity, int topPadding) {

        ZoneLiveFragment fragment = new ZoneLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAB_INFO, tabEntity);
        bundle.putInt(TOP_PADDING, topPadding);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        recommendProvider = new ZoneLivePageProvider();
        recommendProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {
                // On error, an in-progress load-more is closed so a later bind can try again.
                onPageHidden();
                if (isLoadingMore()) {
                    finishLoadingMore();
                }
            }

            @Override
            public void onSuccess() {
                // From now on hasMorePages and the startKey in bind come from recommendProvider.
                usingLiveProvider = false;

                if (!hasMorePages()) {
                    refreshAdapter();
                } else {
                    // Puts the adapter into its loading-more state only when no load-more is
                    // already running and the refresh mode is 1 or 2. This fragment always returns
                    // 2.
                    if (!isLoadingMore() && (getRefreshMode() == 2 || getRefreshMode() == 1)) {
                        adapter.setLoadMoreLoading();
                    }
                }

                onPageHidden();
                // Clearing loadingMore lets the next bind request another page.
                loadingMore = false;

                // Items are appended, so the zone-page items stay at the top and firstLiveIndex
                // stays valid.
                adapter.addAll(recommendProvider.getLiveItems());
            }
        });
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_home_game_loading_bg);

        super.initViews();

        galleryBanner = (HomeGalleyBanner) findViewById(R.id.gallery_banner);
        appBarLayout = (AppBarLayout) findViewById(R.id.apl);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0),
                // so a downward drag is not read as a refresh while the bar is partly collapsed.
                refreshLayout.setEnabled(offset == 0);
            }
        });
    }

    @Override
    public boolean isLazyLoad() {

        if (notLoaded) {
            return false;
        }

        // After the first load, the result follows whether liveProvider has enough banners to show
        // the gallery.
        return liveProvider.hasEnoughBanners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_zone_live;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        tabEntity = getArguments().getParcelable(TAB_INFO);
        // The top padding falls back to 0 when the argument is absent.
        topPadding = getArguments().getInt(TOP_PADDING, 0);
    }

    @Override
    protected void lazyLoad() {
        if (tabEntity == null) {
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("zone_key", tabEntity.getZoneKey());
        // Requests the first page (0) of the zone page for this tab's zone key. The response is
        // handled through onLastPageReached, which reads liveProvider.
        liveProvider.request(liveProvider.getPageUrl(), 0, requestParams);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // The params already carry the startKey from bind. The request always goes through
        // recommendProvider, even when that startKey came from liveProvider.
        params.put("zone_key", tabEntity.getZoneKey());

        recommendProvider.request(recommendProvider.getPageUrl(), 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Stored as a field because isLazyLoad, lazyLoad, onLastPageReached, hasMorePages and bind
        // all use it directly.
        liveProvider = new TvZoneDetailProvider();
        return liveProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Skips all view updates if the hosting activity has already been destroyed.
        if (ActivityUtil.isContextDestroyed(getActivity())) {
            return;
        }

        notLoaded = false;
        // A fresh zone page restarts paging from liveProvider's startKey.
        usingLiveProvider = true;

        if (liveProvider.hasEnoughBanners()) {
            galleryBanner.setVisibility(View.VISIBLE);
            galleryBanner.setData(liveProvider.getBanners(), tabEntity.getBarEndColor());
        } else {
            galleryBanner.setVisibility(View.GONE);
        }

        // Compact padding is used exactly when the banner gallery is visible.
        adapter.setUseCompactPadding(liveProvider.hasEnoughBanners());

        if (liveProvider.getItems() != null) {
            // For example, if the zone page returns 6 items, positions 0–5 hold them and the first
            // appended item sits at position 6.
            firstLiveIndex = liveProvider.getItems().size();
            adapter.replaceAll(liveProvider.getItems());

            if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
                HomePageFragment pageFragment = (HomePageFragment) getParentFragment();

                // Tells a HomePageFragment parent that this tab's content has changed.
                pageFragment.onCurrentFragmentChanged(this);
            }
        }

        if (getParentFragment() != null && getParentFragment() instanceof LiveGameDetailFragment) {
            ((LiveGameDetailFragment) getParentFragment()).setTitle(liveProvider.getTitle());
        }

    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created only once. tabEntity must already be set by initIntentData, because the zone key
        // is read here.
        if (adapter == null) {
            adapter = new LiveListAdapter2(true, tabEntity.getZoneKey());
            adapter.notifyIfAtSize(topPadding);
        }

        return adapter;
    }

    @Override
    protected void handleRefresh() {
        // The refresh analytics event is sent only when hosted in a HomePageFragment.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            HashMap<String, String> params = new HashMap<>();
            params.put("zone_key", tabEntity.getZoneKey());
            AnalyticsUtil.trackEventWithParams("hot_all_refresh", params);
        }
        // A refresh reloads only the zone page. onLastPageReached then replaces the list and
        // switches paging back to liveProvider.
        lazyLoad();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {

        return new RecyclerView.ItemDecoration() {

            // Spacing of 4dp, 16dp and 18dp, converted to pixels once for each decoration
            // instance.
            final int smallSpacing = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 4);
            final int largeSpacing = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16);
            final int topSpacing = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 18);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // 51 is the live item view type
                if (position >= firstLiveIndex && adapter.getItemViewType(position) == 51) {
                    applyOffsets(outRect, position - firstLiveIndex);
                }
            }

            private void applyOffsets(Rect outRect, int realPosition) {
                // Even relative positions get 16dp on the left and 4dp on the right, and odd
                // positions the reverse. For example, with firstLiveIndex 6, position 9 gives
                // realPosition 3, which is odd, so left is 4dp and right is 16dp.
                if (realPosition % 2 == 0) {
                    outRect.right = smallSpacing;
                    outRect.left = largeSpacing;
                } else {
                    outRect.right = largeSpacing;
                    outRect.left = smallSpacing;
                }

                // Every offset item also gets 18dp above it.
                outRect.top = topSpacing;
            }
        };

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, which matches the even/odd spacing in the item decoration.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected int getRefreshMode() {
        // Mode 2 is one of the two values the recommendProvider callback checks before showing the
        // load-more state.
        return 2;
    }

    @Override
    protected boolean hasMorePages() {
        // The answer comes from whichever provider is currently driving the paging.
        if (usingLiveProvider)
            return liveProvider.hasMore();

        return recommendProvider.hasMore();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onLiveWindowEvent is delivered only
        // during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveWindowEvent(LiveWindowEvent event) {
        // A shown live window stops the banner, and a hidden one restarts it, but only while this
        // tab is visible.
        toggleBannerPlayback(event.isShow());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only live-type rows react to taps. Other row types, and rows whose item has no live
        // info, are ignored.
        if (adapter.getItemViewType(position) != 51) {
            return;
        }

        LiveInfo liveInfo = adapter.getItem(position).getLive();
        // Opens the player with the room id, stream URL and logo of the tapped item.
        LivePlayerUtil.enterLivePlayerWithInfo(getActivity(), liveInfo.getRoomId(), liveInfo.getLiveUrl(), liveInfo.getLogo());

        HashMap<String, String> params = new HashMap<>();
        params.put("module_id",  tabEntity.getZoneKey());
        AnalyticsUtil.trackEventWithParams("live_module_item_click", params);
    }

    public void scrollToTopAndRefresh() {
        // Does nothing before the first load or before the views exist.
        if (notLoaded || appBarLayout == null || recyclerView == null || refreshLayout == null) {
            return;
        }

        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarBehavior.getTopAndBottomOffset();
            // Fully expands the app bar, because the refresh layout accepts refreshes only at
            // offset 0.
            if (topAndBottomOffset != 0) {
                ((AppBarLayout.Behavior) appBarBehavior).setTopAndBottomOffset(0);
            }
        }

        recyclerView.scrollToPosition(0);
        // Only shows the spinner; lazyLoad does the reload.
        refreshLayout.setRefreshing(true);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The banner plays only when both this fragment and its parent are visible to the user.
        boolean isUserVisible = getParentFragment() != null
                && getParentFragment().getUserVisibleHint()
                && isVisibleToUser;
        setBannerActive(isUserVisible);
    }

    private void toggleBannerPlayback(boolean isShow) {
        boolean isUserVisible = getParentFragment() != null
                && getParentFragment().getUserVisibleHint()
                && getUserVisibleHint();
        // adapter being null means the views have not been set up yet.
        if (!isUserVisible || adapter == null) {
            return;
        }

        if (isShow) {
            galleryBanner.stopBanner();
        } else {
            galleryBanner.startBanner();
        }
    }

    private void setBannerActive(boolean isActive) {
        // galleryBanner is null until initViews runs, so early visibility callbacks are ignored.
        if (galleryBanner == null) {
            return;
        }

        if (isActive) {
            galleryBanner.startBanner();
        } else {
            galleryBanner.stopBanner();
        }
    }

    public void onParentVisibilityChanged(boolean isVisible) {
        // The parent's visibility is combined with this tab's own hint, so a hidden tab never
        // starts the banner.
        setBannerActive(isVisible && getUserVisibleHint());
    }

    @Override
    public void bind() {
        if (hasMorePages()) {
            // Marks a load-more as in progress. The recommendProvider callback clears the flag on
            // success, and isLoadingMore covers the error path.
            loadingMore = true;

            RequestParams params = new RequestParams();
            // The first load-more continues from liveProvider's startKey. Every later one uses
            // recommendProvider's, because onSuccess clears usingLiveProvider.
            params.put("startKey", usingLiveProvider ? liveProvider.getStartKey() : recommendProvider.getStartKey());

            addRequestParams(params);
        }
    }
}
