/*
 * A pull-to-refresh list of recommended games from "game-rec.html". Two listeners take turns on
 * the one data provider: mFirstPageListener replaces the adapter's contents, and a paging listener
 * built in setNextPage appends to them. Because setNextPage leaves its listener installed,
 * loadData reinstalls the first-page listener before every first-page request. The mFirstKey and
 * mLoadDataFirst flags decide whether the loading overlay shows and whether reconnection triggers
 * a retry.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameListReferralAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.hotrecommend.GameListReferralDataProvider;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GameListReferralFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {
	private ListView mReferralListView = null;

	private GameListReferralAdapter mReferralAdapter = null;

	private GameListReferralDataProvider mGameListReferralDataProvider = null;

	/**
	 * Kept so loadData can restore it after paging has installed a different listener.
	 */
	private ILoadDataEventListener mFirstPageListener = null;

	/**
	 * Used only for paging; each page overwrites its startKey.
	 */
	private RequestParams mRequestParams = new RequestParams();
	
	private String TAG = "GameListReferralFragment";
	
	/**
	 * Stays true until the first successful load; onNetworkChange retries only while it is true.
	 */
	private boolean mLoadDataFirst = true;
	/**
	 * 碰撞取第一数据时为true   在网络断开的时候进行异常显示
	 */
	private boolean mFirstKey = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m4399_fragment_gamelist_referral, container,
				false);
	}

	@Override
	protected void initViews() {
		mReferralAdapter = new GameListReferralAdapter(getActivity());
		mReferralListView = (ListView) mRefreshView;
		SwingBottomInAnimationAdapter mAnimGameRankAdapter = new SwingBottomInAnimationAdapter(
				mReferralAdapter);
		mAnimGameRankAdapter.setInitialDelayMillis(500);
		mAnimGameRankAdapter.setAbsListView(mReferralListView);
		mReferralListView.setAdapter(mAnimGameRankAdapter);
	}

	@Override
	protected void initData() {
		mGameListReferralDataProvider = new GameListReferralDataProvider();
		mGameListReferralDataProvider
				.setLoadDataEventListener(mFirstPageListener = new ILoadDataEventListener() {
					
					@Override
					public void onBefore() {
						// The overlay shows only while mFirstKey is true, that is, before a first
						// success or after an uncached failure.
						if(mFirstKey){
							showLoading();
						}
					}
					
					@Override
					public void onSuccess() {
						// An empty result keeps the current rows rather than clearing the list.
						if (mGameListReferralDataProvider.hasData()) {
							mReferralAdapter.setmEntitys(mGameListReferralDataProvider.getmEntitys());
							mReferralAdapter.notifyDataSetChanged();
						}
						hideLoading();
						setRefreshCompleted();
						mFirstKey = false;
						mLoadDataFirst = false;
					}
					
					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType, JSONObject result) {
						// Any uncached failure shows the error view, even after content has
						// loaded, and sets mFirstKey so the next first-page request shows the
						// loading overlay again.
						if(!failureType.hasCache()){
							mFirstKey = true;
							showNetworkAnomaly();
						}
						setRefreshCompleted();
						
					}
				});
		
	}

	@Override
	protected void loadData() {
		// Needed because setNextPage replaces the listener; without this, a refresh after paging
		// would append instead of replacing.
		mGameListReferralDataProvider.setLoadDataEventListener(mFirstPageListener);
		// Sends no parameters, so the first page carries no startKey.
		mGameListReferralDataProvider.loadData("game-rec.html", 0, null);
	}

	private void setNextPage() {
		// Once the provider reports no more pages, the refresh indicator ends and no request is
		// sent.
		if(mGameListReferralDataProvider.hasMore()){
			mRequestParams.put("startKey",mGameListReferralDataProvider.getStartKey());
			// This appending listener replaces the one set in initData and stays installed
			// until the next first-page load.
			mGameListReferralDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
				
				@Override
				public void onSuccess() {
					if (mGameListReferralDataProvider.hasData()) {
						// Appends the page to the existing rows instead of replacing them.
						mReferralAdapter.addmVideos(mGameListReferralDataProvider.getmEntitys());
						mReferralAdapter.notifyDataSetChanged();
					}
					setRefreshCompleted();
				}
				
				@Override
				public void onFailure(Throwable error, String content,
						HttpRequestFailureType failureType,JSONObject result) {
					setRefreshCompleted();
				}
				
				@Override
				public void onBefore() {}
			});
			mGameListReferralDataProvider.loadData("game-rec.html", 0, mRequestParams);
		}else{
			setRefreshCompleted();
		}
	}
	@Override
	protected void handleRefresh() {
		loadData();
	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) getView().findViewById(R.id.fl_content);
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// Any state other than NONE counts as reconnected; the retry happens only if nothing has
		// loaded yet.
		if(networkState != NetworkState.NONE && mLoadDataFirst){
			handleRefresh();
		}
	}
	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView,
			boolean autoLoad) {
		MobclickAgent.onEvent(getActivity(), "gamelist_recommend_list_load");
		setNextPage();
		// Returns the provider's hasMore as read after setNextPage has returned.
		return mGameListReferralDataProvider.hasMore();
	}
	
}
