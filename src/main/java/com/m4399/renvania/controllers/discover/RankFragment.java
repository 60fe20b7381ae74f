/*
 * Shows a pull-to-refresh ranking list of videos, paged by the provider's startKey. initData wires
 * RankDataProvider's callbacks to replace the adapter contents, update the no-more-content layout
 * and close the refresh. loadData and handleRefresh request the first page, and onLoadMore
 * requests the next one. loadFinishFlag lets only one page request run at a time, and
 * mLoadDataFirst makes a regained network retry until the first success.
 */
package com.m4399.renvania.controllers.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.RankVideoAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.RankDataProvider;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 排行榜视频列表页
 */
public class RankFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {

    private String TAG = "RankFragment";
    //排行榜视频列表接口
    private RankDataProvider mRankDataProvider;
    //适配器
    private RankVideoAdapter mRankVideoAdapter;
    //是否第一次加载
    private boolean mLoadDataFirst = true;
    //是否首次加载startKey
    private boolean mFirstKey = true;
    //加载结束标志
    private boolean loadFinishFlag = false;
    //控件
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_rank, container, false);
    }

    @Override
    protected void initViews() {

        // mRefreshView comes from the base class. The list is wrapped in an animation adapter that
        // swings rows in from the bottom after a 500 ms initial delay, and that wrapper, not the
        // raw adapter, is set on the list.
        mListView = (ListView) mRefreshView;
        //视频列表
        mRankVideoAdapter =new RankVideoAdapter(getActivity());
        //设置动画效果
        SwingBottomInAnimationAdapter mAnimVideoRankAdapter = new SwingBottomInAnimationAdapter(mRankVideoAdapter);
        mAnimVideoRankAdapter.setInitialDelayMillis(500);
        mAnimVideoRankAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimVideoRankAdapter);

    }

    @Override
    protected void initData() {
        mRankDataProvider = new RankDataProvider();

        mRankDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onSuccess() {
                //如果有数据，填充数据到列表里
                if (mRankDataProvider.hasData()) {
                    //向列表填充数据
                    mRankVideoAdapter.clear();
                    // The adapter is cleared and refilled from the provider's rank list on every
                    // success, so first and later pages both redraw the whole list.
                    mRankVideoAdapter.addAll(mRankDataProvider.getVideoRankList());
                    mRankVideoAdapter.notifyDataSetChanged();
                }
                // The no-more-content layout appears once the provider reports no further page.
                setNotMoreContentLayout(!mRankDataProvider.hasMore());
                hideLoading();
                mFirstKey = false;
                mLoadDataFirst = false;
                setRefreshCompleted();
                // Either outcome reopens load-more. The flag starts false, so no page request is
                // made before the first response.
                loadFinishFlag = true;
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                if(!failureType.hasCache())
                {
                    // Without a cache, the error view is shown and mFirstKey makes the next
                    // request show the loading view again.
                    mFirstKey = true;
                    showNetworkAnomaly();
                }


                setRefreshCompleted();
                loadFinishFlag = true;
            }

            @Override
            public void onBefore() {
                if(mFirstKey)
                {
                    showLoading();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mRankDataProvider.loadData("video-listByType.html", 0, null);
    }

    @Override
    protected void handleRefresh() {
        MobclickAgent.onEvent(getActivity(), "rank_all_refresh");
        // Sends no startKey, so the first page is requested again; mFirstKey is not reset here, so
        // after an earlier success no loading view is shown.
        mRankDataProvider.loadData("video-listByType.html", 0, null);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNetworkChange(NetworkState networkState) {
        //有网络且尚未加载成功时刷新界面
        if (networkState != NetworkState.NONE && mLoadDataFirst) {
            // mLoadDataFirst stays true until the first success, so regaining any network retries
            // only while nothing has loaded.
            handleRefresh();
        }
    }

    @Override
    protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isPullDown) {

        boolean canLoad = true;

        MobclickAgent.onEvent(getActivity(), "rank_list_load");
        //获取列表下一页数据，首次加载完成初始化DataProvider之后，初始化了startKey值，拿到该值加载下一页数据
        if(mRankDataProvider.hasMore() && loadFinishFlag)
        {
            // Cleared before the request, so pulls made while it is pending take the else branch
            // instead of requesting the same page twice.
            loadFinishFlag = false;
            RequestParams params = new RequestParams();
            params.put("startKey", mRankDataProvider.getStartKey());

            mRankDataProvider.loadData("video-listByType.html", 0, params);
        }
        else
        {
            // Returning false closes the pull at once when no page remains or a request is still
            // running.
            setRefreshCompleted();
            canLoad = false;
        }

        return canLoad;
    }
}
