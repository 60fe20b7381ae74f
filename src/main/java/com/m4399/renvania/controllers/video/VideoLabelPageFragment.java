/*
 * Pull-to-refresh two-column grid of videos and activity cards for one game tab and label type.
 * initIntentData reads the arguments set by newInstance, and they are sent as gameId and type to
 * the game-newTabVideo endpoint. onLastPageReached then appends the provider's sorted list on a
 * load-more, or replaces the list otherwise. A tap opens the video player for a video item and an
 * activity page for any other item.
 */
package com.m4399.renvania.controllers.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.GridSpacingItemDecoration;
import com.m4399.renvania.adapters.VideoLabelAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.video.VideoLabelProvider;
import com.m4399.renvania.entity.VideoLabelPageData;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;

public class VideoLabelPageFragment extends BasePullToRefreshRecyclerFragment {

    private int tabId;

    private String labelName;

    private String labelType;

    private boolean spaced;

    private VideoLabelAdapter adapter;

    private VideoLabelProvider dataProvider;

    private GridSpacingItemDecoration spacingDecoration;

    public static VideoLabelPageFragment newInstance(int tabId, String type, String labelName) {
        VideoLabelPageFragment fragment = new VideoLabelPageFragment();
        Bundle args = new Bundle();
        args.putInt("tab_id", tabId);
        args.putString("label_type", type);
        args.putString("label_name", labelName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a page with no label type or name, so the request type and the player's label are
     * both null.
     */
    public static VideoLabelPageFragment newInstanceByTabId(int tabId) {
        return newInstance(tabId, null, null);
    }

    /**
     * 设置列表上下间距
     * 
     * @param isSpace
     *            true 设置
     */
    public void setSpaced(boolean isSpace) {
        // Only read in createItemDecoration, so it has an effect only if set before the decoration
        // is created.
        spaced = isSpace;
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_game_list_loading_bg);
        super.initViews();
        // Adds 16dp of padding on the left and right and none at the top or bottom.
        int padding = DensityUtil.dpToPx(getContext(), 16);
        recyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("gameId", tabId);
        params.put("type", labelType);
        dataProvider.request("game-newTabVideo.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        dataProvider = new VideoLabelProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // A load-more appends to the grid. A fresh load first clears the decoration's ignored
        // items and then replaces the list.
        if (isLoadingMore()) {
            adapter.addAll(dataProvider.getLabelPage().getSortedListData());
        } else {
            spacingDecoration.clearIgnored();
            adapter.replaceAll(dataProvider.getLabelPage().getSortedListData());
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new VideoLabelAdapter();
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {

        // The spaced flag changes only the third spacing value, which is 12 when spaced and 0
        // otherwise.
        spacingDecoration = new GridSpacingItemDecoration(8, 18, spaced ? 12 : 0);
        return spacingDecoration;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A Video item opens the player with labelName passed along. Every other item is cast to
        // Card and opens its activity page.
        if (adapter.getItem(position) instanceof VideoLabelPageData.Video) {
            VideoLabelPageData.Video video = (VideoLabelPageData.Video) adapter.getItem(position);
            PlayVideoActivity.enterActivity(getContext(), video.getId(), video.getName(),
                    video.getUrl(), video.getLogo(), labelName);
            AnalyticsUtil.trackEvent("video_module_item_click");
        } else {
            VideoLabelPageData.Card card = (VideoLabelPageData.Card) adapter.getItem(position);
            ActiveDetailPageActivity.enterActivity(getContext(), card.getActivityId());
            AnalyticsUtil.trackEvent("video_module_active_click");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is handled: it marks the page as visible to the user and
        // calls onVisible.
        if (isVisibleToUser) {
            setVisibleToUser(true);
            onVisible();
        }
    }

    @Override
    protected View getEmptyView() {
        return getLayoutInflater().inflate(R.layout.m4399_view_game_live_video_empty, null);
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Without arguments, tabId stays 0 and both strings stay null.
        if (getArguments() != null) {
            tabId = getArguments().getInt("tab_id");
            labelType = getArguments().getString("label_type");
            labelName = getArguments().getString("label_name");
        }
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        // Uses the same parameters as lazyLoad.
        requestParams.put("gameId", tabId);
        requestParams.put("type", labelType);
        // This sends the request itself, using the same endpoint and page 0 as lazyLoad.
        dataProvider.request("game-newTabVideo.html", 0, requestParams);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

}
