/*
 * Shows one video tab as a pull-to-refresh, two-column grid. newInstance stores the block id and
 * name as arguments, and initIntentData reads them back. Both lazyLoad and addRequestParams
 * request page 0 of the list with that id through the single VideoListDataProvider. When the
 * provider reports its last page, onLastPageReached copies the show type and videos into the
 * adapter and attaches a spacing decoration for the grid or list style.
 */
package com.m4399.renvania.controllers.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.VideoListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.video.VideoListDataProvider;

public class VideoTabContentFragment extends BasePullToRefreshRecyclerFragment {
    private int blockId;
    private String blockName;
    private VideoListDataProvider dataProvider;
    private VideoListAdapter adapter;

    public static VideoTabContentFragment newInstance(int blockId, String blockName) {
        VideoTabContentFragment fragment = new VideoTabContentFragment();
        Bundle b = new Bundle();
        b.putInt(VideoTabActivity.BLOCK_ID, blockId);
        b.putString(VideoTabActivity.BLOCK_NAME, blockName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无视频");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The adapter gets blockName as it is at this moment, so this has to run after
        // initIntentData. The field is kept because onLastPageReached fills the adapter later.
        adapter = new VideoListAdapter(getActivity(), blockName);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void handleRefresh() {
        // A pull-to-refresh sends the same page-0 request as the first load.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("id", blockId);
        dataProvider.request("home-vbList.html", 0, params);
    }

    @Override
    protected ListDataProvider createDataProvider() {
        // The provider is reused, so requests and onLastPageReached always go through the same instance.
        if (dataProvider == null) {
            dataProvider = new VideoListDataProvider();
            dataProvider.setCacheEnabled(false);
        }
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        adapter.setShowType(dataProvider.getShowType());
        adapter.replaceAll(dataProvider.getVideos());
        // Refreshes call this again, so the check stops decorations from stacking up. The style
        // chosen on the first load stays even if isGridStyle later changes.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dataProvider.isGridStyle() ? new VideoListAdapter.GridSpacingDecoration() : new VideoListAdapter.ListSpacingDecoration());
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        blockId = getArguments().getInt(VideoTabActivity.BLOCK_ID);
        blockName = getArguments().getString(VideoTabActivity.BLOCK_NAME);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("id", blockId);
        dataProvider.request("home-vbList.html", 0, params);
    }

    /**
     * Matches the two columns given to GridLayoutManager above, so change both together.
     */
    protected int getSpanCount() {
        return 2;
    }
}
