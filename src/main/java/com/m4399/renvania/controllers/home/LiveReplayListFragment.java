/*
 * Shows a zone's replay videos in a two-column pull-to-refresh grid and opens playback when a
 * video is tapped. The first page comes from replayProvider, through lazyLoad or handleRefresh.
 * Later pages come from loadMoreProvider, through bind and then addRequestParams. isRefreshMode
 * decides which provider's hasMore and startKey drive paging. onLastPageReached sets it to true
 * and replaces the list with the first page, and each load-more success sets it to false and
 * appends. zoneKey and labelId come from the fragment arguments and are sent with every request as
 * zone_key and type.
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
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.VideoReplayAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recommend.ZoneVideoPageProvider;
import com.m4399.renvania.dataprovider.recommend.ZoneVideoProvider;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;

import org.json.JSONObject;

public class LiveReplayListFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Argument keys written by newInstance and read back in initIntentData.
     */
    public static final String ZONE_KEY = "zone_key";
    public static final String LABEL_ID = "label_id";

    private String labelId;
    private String zoneKey;

    /**
     * True means paging state (hasMore, startKey) is read from replayProvider, false means from
     * loadMoreProvider; it starts true so the first load-more continues from the first page's
     * startKey.
     */
    private boolean isRefreshMode = true;

    private ZoneVideoProvider replayProvider;
    private ZoneVideoPageProvider loadMoreProvider;
    private VideoReplayAdapter videoAdapter;

    /**
     * Values go into the fragment arguments, which Android keeps across fragment recreation.
     */
    public static LiveReplayListFragment newInstance(String zoneKey, String tagId) {
        LiveReplayListFragment fragment = new LiveReplayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ZONE_KEY, zoneKey);
        bundle.putString(LABEL_ID, tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // addRequestParams and hasMorePages use this instance, so initData must run before any
        // load-more is bound.
        loadMoreProvider = new ZoneVideoPageProvider();
        loadMoreProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable exception, String errorMsg, ResponseStatus status, JSONObject config) {
                // Ends the load-more footer only if one is active, so an error during a first-page
                // load leaves that state alone.
                onPageHidden();
                if (isLoadingMore()) {
                    finishLoadingMore();
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Must come before hasMorePages below, so that the check reads loadMoreProvider's
                // paging state for the page just received.
                isRefreshMode = false;
                // getRefreshMode always returns 1 here, so the footer is set to loading whenever
                // more pages remain and no load-more is in flight.
                if (!hasMorePages()) {
                    refreshAdapter();
                } else if (!isLoadingMore() && (getRefreshMode() == 2 || getRefreshMode() == 1)) {
                    // 加载更多时，设置处于加载更多状态
                    adapter.setLoadMoreLoading();
                }
                onPageHidden();
                // Clears the flag that bind sets when it starts the request.
                loadingMore = false;
                // Pages are appended, so after three load-mores the adapter holds the first page
                // plus three more.
                if (loadMoreProvider.hasData()) {
                    videoAdapter.addAll(loadMoreProvider.getVideos());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_game_list_loading_bg);
        super.initViews();
        // Only horizontal padding, 16dp on each side, converted to pixels for the current screen
        // density.
        recyclerView.setPadding(DensityUtil.dp2px(getContext(), 16.0f), 0, DensityUtil.dp2px(getContext(), 16.0f), 0);
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("zone_key", zoneKey);
        params.put("type", labelId);
        params.put("ajax", 1);
        // replayProvider exists only after createDataProvider has run.
        replayProvider.request(replayProvider.getPageUrl(), 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Created once, so lazyLoad, hasMorePages and bind share the same instance and its
        // paging state.
        if (replayProvider == null) {
            replayProvider = new ZoneVideoProvider();
        }
        return replayProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The callback can arrive after the activity is gone, and touching the adapter then is
        // skipped.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // replaceAll drops any appended pages, and the next bind starts again from
        // replayProvider's startKey.
        isRefreshMode = true;
        videoAdapter.replaceAll(replayProvider.getVideos());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created once, so the item decoration and onItemClick read the same adapter that was
        // handed out.
        if (videoAdapter == null) {
            videoAdapter = new VideoReplayAdapter();
        }

        return videoAdapter;
    }


    @Override
    protected void handleRefresh() {
        // Pull-to-refresh simply re-requests the first page with the same parameters.
        lazyLoad();
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The top offset is cleared for positions past the data, so with getDataSize() of 10,
        // position 10 (for example a footer) gets no top gap.
        return new SpacingItemDecoration(8.0f, 18.0f, false){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 数据之后的条目（如底部加载项）上方不留白
                if (parent.getChildAdapterPosition(view) > videoAdapter.getDataSize() - 1) {
                    outRect.top = 0;
                }
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected boolean hasMorePages() {
        // Picks the provider that loaded the most recent page.
        return isRefreshMode ? replayProvider.hasMore() : loadMoreProvider.hasMore();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions that don't map to a video, such as a footer, return null and are ignored.
        Video item = videoAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // 点击跳转到录播播放
        LivePlaybackActivity.enterActivity(getActivity(), item.getId(), item.getVideoName(), item.getVideoPath(),
                item.getPictureURL(), item.getGame().getGameName());
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop(){
        // Can be called before the views exist, when recyclerView is still null.
        if (recyclerView == null) return;
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is acted on, and nothing extra happens when the page is
        // hidden.
        if (isVisibleToUser) {
            setVisibleToUser(true);
            onVisible();
        }
    }

    @Override
    public void bind() {
        // After a refresh the startKey comes from replayProvider, and after the first load-more
        // success it comes from loadMoreProvider.
        if (hasMorePages()) {
            loadingMore = true;
            RequestParams params = new RequestParams();
            params.put("startKey", isRefreshMode ? replayProvider.getStartKey() : loadMoreProvider.getStartKey());
            addRequestParams(params);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Requires arguments set by newInstance, because getArguments() is dereferenced directly.
        zoneKey = getArguments().getString(ZONE_KEY);
        labelId = getArguments().getString(LABEL_ID);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("zone_key", zoneKey);
        params.put("type", labelId);
        // The result is delivered to the callback set in initData, which appends to the adapter.
        loadMoreProvider.request(loadMoreProvider.getPageUrl(), 0, params);
    }

}
