/*
 * Shows the live streams of one zone label as a two-column grid that is filled in two stages. The
 * first request, sent on lazy load and on every refresh, goes through the zone provider; when its
 * last page is reached, the adapter is replaced with the provider's inset items and their count
 * becomes the header count. Each later load-more request goes through the label provider, and its
 * live items are appended. The `firstLoad` flag picks which provider answers `hasMorePages` and
 * supplies the `startKey`, and `headerCount` tells the grid spacing where the live items begin.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recommend.TvZoneDetailWithTagsProvider;
import com.m4399.renvania.dataprovider.recommend.ZoneLivePageProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class GameLiveLabelFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Argument keys read back in `initIntentData`; `newInstance` writes the same string values as
     * literals.
     */
    public static final String ARG_ZONE_KEY = "zone_key";
    public static final String ARG_LABEL_ID = "label_id";

    private String zoneKey;
    private String labelId;
    private LiveListAdapter2 adapter8;
    private TvZoneDetailWithTagsProvider zoneProvider;
    private ZoneLivePageProvider labelProvider;
    /**
     * True while the zone provider's first page is the current source; it is cleared by the first
     * label-page success and set again whenever inset items replace the list.
     */
    private boolean firstLoad = true;
    /**
     * Number of leading adapter rows that came from the zone provider's inset items; those rows
     * get no grid spacing.
     */
    private int headerCount;

    public static GameLiveLabelFragment newInstance(String zoneKey, String label) {
        GameLiveLabelFragment labelFragment = new GameLiveLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zone_key", zoneKey);
        bundle.putString("label_id", label);
        labelFragment.setArguments(bundle);
        return labelFragment;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            final int sideSmall = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 4.0F);
            final int sideLarge = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16.0F);
            final int topSpacing = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 18.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Header rows and positions not bound to the adapter (negative values) keep a zero
                // offset.
                if (position < headerCount) return;

                // only live items (view type 51) get grid spacing
                switch (adapter8.getItemViewType(position)) {
                    case 51:
                        // Spacing is counted from the first row after the headers, so the even/odd
                        // pattern restarts after them. For example, with 3 headers, position 3
                        // becomes index 0 and position 4 becomes index 1.
                        applyOffsets(outRect, position - headerCount);
                        break;
                }
            }

            private void applyOffsets(Rect outRect, int index) {
                // An even index gets a 16dp left and 4dp right margin, and an odd index gets the
                // mirror image. This keeps the outer edges wide and the gap between two neighbours
                // at 8dp.
                if (index % 2 == 0) {
                    outRect.right = sideSmall;
                    outRect.left = sideLarge;
                } else {
                    outRect.right = sideLarge;
                    outRect.left = sideSmall;
                }
                outRect.top = topSpacing;
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        labelProvider = new ZoneLivePageProvider();
        labelProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Cleared before `hasMorePages` runs, so the check below already reads the label
                // provider.
                firstLoad = false;
                if (!hasMorePages()) {
                    refreshAdapter();
                } else {
                    // `getRefreshMode` always returns 1, so in this class the check reduces to not
                    // already loading more.
                    if (!isLoadingMore() && (getRefreshMode() == 2 || getRefreshMode() == 1)) {
                        adapter.setLoadMoreLoading();
                    }
                }
                onPageHidden();
                loadingMore = false;
                // Appends rather than replaces, so each label page extends the rows already shown.
                adapter8.addAll(labelProvider.getLiveItems());
            }

            @Override
            public void onError(Throwable exception, String message, ResponseStatus status, JSONObject response) {
                onPageHidden();
                if (isLoadingMore())
                    finishLoadingMore();
            }
        });
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        zoneKey = getArguments().getString("zone_key");
        labelId = getArguments().getString("label_id");
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_game_list_loading_bg);
        super.initViews();
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("zone_key", zoneKey);
        params.put("type", labelId);
        params.put("ajax", 1);
        // Page 0 of the zone/tag list; `ajax` is sent as 1 with the zone key and label.
        zoneProvider.request(zoneProvider.getPageUrl(), 0, params);

    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Created once and reused, because `lazyLoad`, `hasLoadedData` and `onLastPageReached` all
        // read the same instance.
        if (zoneProvider == null) {
            zoneProvider = new TvZoneDetailWithTagsProvider();
        }
        return zoneProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        return zoneProvider.hasInsetItems();
    }

    @Override
    protected void onLastPageReached() {
        // Skips the update when the host activity has been destroyed, so the adapter and view are
        // left as they are.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            if (zoneProvider.getInsetItems() != null) {
                firstLoad = true;
                // Recorded before `replaceAll` so the item decoration knows how many leading rows
                // are headers once the new list lays out.
                headerCount = zoneProvider.getInsetItems().size();
                adapter8.replaceAll(zoneProvider.getInsetItems());
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (adapter8 == null) {
            // Built lazily because `zoneKey` is set in `initIntentData`; the first call fixes the
            // zone key for the adapter's lifetime.
            adapter8 = new LiveListAdapter2(false, zoneKey);
        }
        return adapter8;
    }

    @Override
    protected void handleRefresh() {
        // A refresh repeats the first-stage zone request instead of a label-page request.
        lazyLoad();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected boolean hasMorePages() {
        // Asks the zone provider until the first label page succeeds, and the label provider after
        // that.
        return (firstLoad ? zoneProvider : labelProvider).hasMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (adapter8.getItemViewType(position)) {
            case 51:
                // Only view type 51 holds a live entry; other rows do nothing when clicked.
                LiveInfo info = adapter8.getItem(position).getLive();
                LivePlayerUtil.enterLivePlayerWithInfo(getContext(),
                        info.getRoomId(), info.getLiveUrl(), info.getLogo());
                HashMap<String, String> umengParams = new HashMap<>();
                umengParams.put("module_id", zoneKey);
                // Records the click under the zone key as `module_id`.
                AnalyticsUtil.trackEventWithParams("live_module_item_click", umengParams);
                break;
        }
    }

    public void scrollToTop() {
        if (recyclerView == null)
            return;
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible is handled here; becoming hidden just passes to the superclass.
        if (isVisibleToUser) {
            setVisibleToUser(true);
            onVisible();
        }

    }

    @Override
    protected View getEmptyView() {
        EmptyView emptyView = new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
        return emptyView;
    }

    @Override
    public void onError(Throwable e, String m, ResponseStatus status, JSONObject message) {
        // Errors reported to the fragment itself show the network-error view, while label-page
        // errors are handled by the callback set up in `initData`.
        showNetworkAnomaly();
    }

    @Override
    public void bind() {
        // With no further page from the active provider, `loadingMore` stays unchanged and nothing
        // is requested.
        if (!hasMorePages()) {
            return;
        } else {
            loadingMore = true;
        }
        RequestParams params = new RequestParams();
        // The continuation key comes from the same provider that `hasMorePages` consulted, so the
        // first load-more after the zone data continues from the zone provider's key.
        params.put("startKey", (firstLoad ? zoneProvider : labelProvider).getStartKey());
        addRequestParams(params);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("zone_key", zoneKey);
        params.put("type", labelId);
        // Every request built here goes to the label provider, whose callback appends the results.
        labelProvider.request(labelProvider.getPageUrl(), 0, params);
    }

    @Override
    protected int getRefreshMode() {
        // Fixed at 1, and the label callback relies on this value.
        return 1;
    }
}
