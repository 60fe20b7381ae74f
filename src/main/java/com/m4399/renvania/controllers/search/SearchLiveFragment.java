/*
 * Shows live-stream results for a search word in a two-column grid with pull-to-refresh. The word
 * arrives through the arguments or setSearchWord. lazyLoad calls reloadLive, which clears the
 * provider and the adapter and sends a request, and addRequestParams sends further requests while
 * the provider reports more. When the last page is reached, onLastPageReached shows the count and
 * fills the adapter from the provider's whole list, which onItemClick then indexes to open a live
 * room.
 */
package com.m4399.renvania.controllers.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.HotLiveAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.search.LiveListProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveInfo;

/**
 * 搜索直播结果页
 */
public class SearchLiveFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * 直播provider
     */
    private LiveListProvider liveProvider;
    /**
     * 热门直播适配器
     */
    private HotLiveAdapter liveAdapter;
    /**
     * 数量统计
     */
    private TextView countView;

    /**
     * 搜索词
     */
    private String searchWord;

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        super.initViews();
        countView = (TextView) findViewById(R.id.tv_count);
        recyclerView.setPadding(DensityUtil.dp2px(getContext(), 16.0F), 0, DensityUtil.dp2px(getContext(), 16.0F), 0);
        // Any scroll state change, including settling, hides the keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 点击滑动时候 隐藏键盘
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }
        });
        // Only ACTION_DOWN hides the keyboard; returning false leaves the tips view's own touch
        // handling in place.
        tipsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时 隐藏键盘
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        SoftInputUtils.hideSoftInputFromActivity(getActivity());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * @param savedInstanceState
     * @param intent
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // The word comes from the bundle built in SearchFragment.initResultPages. Later words arrive
        // through setSearchWord.
        searchWord = getArguments().getString("word");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_search_live_list;
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    /**
     * Only stores the word; it takes effect at the next reloadLive or request for more results.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        liveProvider = new LiveListProvider();
        return liveProvider;
    }

    /**
     * 显示搜索结果数量和直播列表
     */
    @Override
    protected void onLastPageReached() {
        if (activity != null) {
            // Shows the count and replaces the adapter contents with the provider's whole list in
            // one step.
            countView.setText(activity.getString(R.string.search_result, liveProvider.getCount()));
            countView.setVisibility(View.VISIBLE);
            liveAdapter.replaceAll(liveProvider.getLiveInfos());
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {

        // Created once and reused, so the base class and onLastPageReached work on the same
        // adapter.
        if (liveAdapter == null) {
            liveAdapter = new HotLiveAdapter(getActivity());
        }
        return liveAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        return layoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(8.0F, 18.0F, false);
    }

    /**
     * 跳转到直播间
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.trackEvent("searchresult_live_list_click");
        // Indexes the provider's list, which matches the adapter because onLastPageReached copies
        // that list into it.
        LiveInfo info = liveProvider.getLiveInfos().get(position);
        LivePlayerUtil.enterLivePlayerWithInfo(getActivity(), info.getRoomId(), info.getLiveUrl(), info.getLogo());
    }

    /**
     * 刷新直播
     */
    public void reloadLive() {
        // Resets the count, provider data, scroll position and adapter before the new request, so
        // results for an earlier word are not mixed in.
        countView.setVisibility(View.GONE);

        liveProvider.clearLiveInfos();

        recyclerView.scrollToPosition(0);
        liveAdapter.clear();
        showLoading();
        RequestParams params = new RequestParams();
        params.put("word", searchWord);
        liveProvider.request("search-SuggestByTvGame.html", 0, params);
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
    protected void lazyLoad() {
        reloadLive();
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Further requests are sent only while the provider reports more results, each carrying
        // the current word.
        if (liveProvider.hasMore()) {
            params.put("word", searchWord);
            liveProvider.request("search-SuggestByTvGame.html", 0, params);
            AnalyticsUtil.trackEvent("searchresult_live_list_load");
        }
    }
}
