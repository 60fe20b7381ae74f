/*
 * Shows paged video search results for a keyword and opens the player for a tapped video. The flow
 * mirrors the user search. startSearch clears VideoSearchProvider and the adapter, shows loading
 * and requests search-SuggestByVideo.html with the word. addRequestParams fetches further pages
 * while more remain, and onLastPageReached fills the adapter from the provider's videos under a
 * total-count header. Scrolling or pressing the tips view hides the soft keyboard.
 */
package com.m4399.renvania.controllers.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.VideoSearchAdapter2;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.search.VideoSearchProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SoftInputUtils;

/**
 * 搜索--视频 列表 界面
 */

public class SearchVideoFragment extends BasePullToRefreshRecyclerFragment{

    private String keyword;
    /**
     * Assigned in createDataProvider. onItemClick reads the tapped video from this provider's list
     * by position, so the adapter rows have to stay in the provider's order.
     */
    private VideoSearchProvider videoProvider;
    /**
     * Assigned in getAdapter and cleared by startSearch before each new keyword.
     */
    private VideoSearchAdapter2 videoAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动隐藏软键盘
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }
        });
        tipsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时隐藏软键盘
                        SoftInputUtils.hideSoftInputFromActivity(getActivity());
                        break;
                    default:
                        break;
                }
                // Not consuming the touch lets the tips view keep its own handling after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        //加载下一页
        if (videoProvider.hasMore()) {
            params.put("word", keyword);
            videoProvider.request("search-SuggestByVideo.html", 0, params);//请求后一页的数据

            AnalyticsUtil.trackEvent("searchresult_video_list_load");
        }
    }

    @Override
    protected void lazyLoad() {
        startSearch();
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent i) {
        keyword = getArguments().getString("word");
    }

    /**
     * Stores the word only; startSearch has to be called to search with it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        return videoProvider = new VideoSearchProvider();
    }

    @Override
    protected void onLastPageReached() {
        // Skipped when the fragment is detached. Otherwise the header shows the search_result text
        // with the total count, and the list becomes the provider's videos.
        if (activity != null) {
            videoAdapter.getHeaderHolder().setText(R.id.tv_count, activity.getString(R.string.search_result, videoProvider.getTotalCount()));
            videoAdapter.getHeaderHolder().setVisible(R.id.tv_count, true);
            videoAdapter.replaceAll(videoProvider.getVideos());
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.m4399_layout_search_result_count;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoAdapter = new VideoSearchAdapter2();
        return videoAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Refresh reruns the first-page search, but only while attached.
        if (getActivity() != null) {
            lazyLoad();
        }
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.trackEvent("searchresult_video_list_click");

        // The position indexes the provider's video list directly, which matches the rows set by
        // onLastPageReached.
        Video video = (Video) videoProvider.getVideos().get(position);

         /*开启视频播放页面*/
        PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(),
                video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
    }

    /**
     * 开始搜索，加载第一页数据
     */
    public void startSearch() {
        //重新加载第一页数据
        videoProvider.clear();
        // Both sides are cleared and the list scrolled to the top first, so rows from an earlier
        // keyword do not show under the new search.
        recyclerView.scrollToPosition(0);
        videoAdapter.clear();
        showLoading(); //显示加载框
        RequestParams params = new RequestParams();
        params.put("word", keyword);
        videoProvider.request("search-SuggestByVideo.html", 0, params);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity()) {
            @Override
            protected int getLayoutId() {
                return R.layout.m4399_layout_search_result_no_data;
            }
        };
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView();
    }
}
