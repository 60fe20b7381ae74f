/*
 * Pull-to-refresh list of the user's messages. Building the UI zeroes the stored unread count,
 * then MessageProvider fetches message.html with the stored token and auth code as headers, and
 * its listener either fills the adapter or shows the empty view and sets the no-more-content
 * footer. Further pages are requested with the provider's startKey. Two flags carry the load
 * state: mLoadDataFirst lets network changes trigger a refresh only until the first successful
 * load, and mFirstKey decides whether the full loading view appears.
 */
package com.m4399.renvania.controllers.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.MessageListAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.MessageProvider;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息界面
 */
public class MessageFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {

    private ListView mListView;

    private RelativeLayout rlFail;

    private boolean mLoadDataFirst = true;
    private boolean mFirstKey = true;// 是否首次进入（包括第一次加载和请求失败）

    private MessageListAdapter mMessageListAdapter;
    private MessageProvider mMessageProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_message, container, false);
    }

    @Override
    protected void initUI() {
        rlFail = (RelativeLayout)getView().findViewById(R.id.rl_fail);

        mListView = (ListView) mRefreshView;

        mMessageListAdapter = new MessageListAdapter(getActivity());

        // Wraps the message adapter so rows animate in from the bottom after a 500 ms initial
        // delay; the wrapper also has to be given the list view it animates.
        SwingBottomInAnimationAdapter mAnimVideoRankAdapter = new SwingBottomInAnimationAdapter(mMessageListAdapter);
        mAnimVideoRankAdapter.setInitialDelayMillis(500);

        mAnimVideoRankAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimVideoRankAdapter);

        //清空消息显示数
        SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("message", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("messageCount", 0);
        editor.commit();
    }

    @Override
    protected void initDataProvider() {
        mMessageProvider = new MessageProvider();

        SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);

        // Headers are read from the user preferences once, when the provider is created; a missing
        // token or auth code is sent as an empty string, and later changes to the stored values do
        // not reach this provider.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("MAUTH", mySharedPreferences.getString("token",""));
        headers.put("MAUTHCODE", mySharedPreferences.getString("authCode",""));

        mMessageProvider.addHeaders(headers);
        mMessageProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onSuccess() {

                if (mMessageProvider.hasData()) {
                    mMessageListAdapter.setMessageItems(mMessageProvider.getMessageItems());
                    mMessageListAdapter.notifyDataSetChanged();

                    hideNoMessageView();
                }else {
                    showNoMessageView();
                }

                // The footer marks the end of the list when the provider reports no further page.
                setNotMoreContentLayout(!mMessageProvider.hasMore());
                hideLoading();

                // After any success the full loading view is no longer shown for later requests,
                // and network changes stop triggering reloads.
                mFirstKey = false;
                mLoadDataFirst = false;

                setRefreshCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

                // With cached data the current content stays on screen; only without a cache is
                // the error view shown, and mFirstKey is set again so the next attempt shows the
                // loading view.
                if (!failureType.hasCache()) {
                    mFirstKey = true;
                    showNetworkAnomaly();
                }
                setRefreshCompleted();
            }

            @Override
            public void onBefore() {
                if (mFirstKey) {
                    showLoading();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mMessageProvider.loadData("message.html",0,null);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getMainView() {
        return (ViewGroup)getView().findViewById(R.id.fl_content);
    }

    @Override
    protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean fromBottom) {
        // With more pages, the request carries the startKey from the last response and the method
        // returns true; otherwise the pull indicator is closed and false is returned.
        if (mMessageProvider.hasMore()) {
            RequestParams params = new RequestParams();
            params.put("startKey", mMessageProvider.getStartKey());
            mMessageProvider.loadData("message.html",0,params);

            return true;
        }else {
            setRefreshCompleted();
        }
        return false;
    }

    @Override
    public void onNetworkChange(NetworkState networkState) {
        if (networkState != NetworkState.NONE && mLoadDataFirst) {
            handleRefresh();
        }
    }

    /**
     * Empty state: the fail layout replaces the list, loading is hidden and load-more is disabled;
     * hideNoMessageView does not turn load-more back on.
     */
    private void showNoMessageView() {
        if(rlFail!=null){
            rlFail.setVisibility(View.VISIBLE);
        }
        hideLoading();
        setLoadMoreEnable(false);
        mPullRefreshView.setVisibility(View.GONE);
    }

    private void hideNoMessageView() {
        if(rlFail!=null){
            rlFail.setVisibility(View.GONE);
        }
        mPullRefreshView.setVisibility(View.VISIBLE);
    }
}
