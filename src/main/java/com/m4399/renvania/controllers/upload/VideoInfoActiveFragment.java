/*
 * Shows a pull-to-refresh list of activities loaded from "video-videoActList.html" and returns the
 * one the user taps to the calling activity as a result. newInstance puts the current activity id
 * in the arguments, and getAdapter hands it to the adapter. loadData, handleRefresh and
 * addRequestParams all request through the single ActiveListProvider built in createDataProvider.
 * onLastPageReached copies that provider's activities into the adapter. A tap tracks analytics,
 * marks the tapped id, packs the item's fields into an Intent with RESULT_OK and finishes the host
 * activity.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.VideoActiveAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.catalog.ActiveListProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoInfoActive;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ActivityUtil;

import java.util.HashMap;

public class VideoInfoActiveFragment extends BasePullToRefreshRecyclerFragment {

    private TitleBar titleBar;

    private VideoActiveAdapter adapter;
    private ActiveListProvider dataProvider;


    /**
     * The id is read back in getAdapter with getString(key, ""), so a null or absent id reaches
     * the adapter as "".
     */
    public static VideoInfoActiveFragment newInstance(String activeId) {
        VideoInfoActiveFragment activeFragment = new VideoInfoActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activeId", activeId);
        activeFragment.setArguments(bundle);

        return activeFragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getContentContainer().setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Back finishes the host activity without calling setResult, so the caller gets the
        // activity's default result and no data.
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // A first page or a refresh passes no params, unlike addRequestParams, which carries
        // paging params.
        dataProvider.request("video-videoActList.html", 0, null);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // The next page goes to the same list, with the startKey that bind put in the params.
        dataProvider.request("video-videoActList.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // The provider is kept in a field so that loadData, addRequestParams and onLastPageReached
        // all use the same instance returned to the base class.
        dataProvider = new ActiveListProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The provider callback can arrive after the screen is gone, so nothing is touched then.
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return;
        }
        // A fresh load or refresh replaces the rows, and a load-more appends them. For example,
        // with 10 rows shown and 10 more arriving, a load-more gives 20, while a refresh gives
        // just the 10 new ones.
        if (!isLoadingMore()) {
            adapter.clear();
        }
        adapter.addAll(dataProvider.getActivities());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // A new adapter is built on each call and replaces the field, so the field always holds
        // the last adapter handed to the base class.
        adapter = new VideoActiveAdapter();
        if (getArguments() != null) {
            adapter.setActiveId(getArguments().getString("activeId", ""));
        }
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Positions are 0-based, but the tracked value is 1-based: tapping the third row sends
        // "3".
        params.put("position", String.valueOf(position + 1));
        AnalyticsUtil.trackEventWithParams("videoinfo_activelist_active_click", params);

        // The tapped id becomes the marked one, and the list redraws before the screen closes.
        adapter.setActiveId(adapter.getItem(position).getActiveId());
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("activeId", adapter.getItem(position).getActiveId());
        intent.putExtra("activeTabId", adapter.getItem(position).getTabId());
        intent.putExtra("activeOrigin", adapter.getItem(position).getOrigin());
        intent.putExtra("activeTitle", adapter.getItem(position).getTitle());
        intent.putExtra("activeGameType", adapter.getItem(position).getActiveGameType());
        // The item is cast to VideoInfoActive so its selected-game list can be sent as a
        // parcelable list under "ActiveGames".
        intent.putParcelableArrayListExtra("ActiveGames", ((VideoInfoActive) adapter.getItem(position)).getActiveSelectGame());
        // setResult must come before finish so the intent reaches the activity waiting for this
        // result.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无活动");
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_info_active;
    }

}
