/*
 * A pull-to-refresh grid of games for one category: the category code is sent as the "type"
 * parameter to "game-total.html". initViews wraps the adapter in a swing-in animation adapter.
 * initData installs one listener on the data provider, and that listener handles first-page and
 * paged results alike by handing the provider's array to the adapter. loadData requests the first
 * page, and onLoadMore asks for further pages with the provider's startKey. The mFirstKey and
 * mLoadDataFirst flags are shared across the callbacks, so loading and error views appear only
 * until the first success.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameListAllAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.hotrecommend.GameListAllDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GameListALLContentFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {
	private GridView mContentView = null;

	private GameListAllAdapter mGameListAllAdapter = null;

	private GameListAllDataProvider mGameListAllDataProvider = null;

	/**
	 * Category code such as "1", "2" or "3", sent as "type". It must be set before any load or
	 * grid click, because equals is called on it.
	 */
	private String submitData = null;

	/**
	 * Reused for every first-page request; put overwrites the "type" key each time.
	 */
	private RequestParams mRequestParams = new RequestParams();

	private String TAG = "GameListALLContentFragment";

	/**
	 * Stays true until the first successful load; onNetworkChange retries only while it is true.
	 */
	private boolean mLoadDataFirst = true;
	/**
	 * 碰撞取第一数据时为true   在网络断开的时候进行异常显示
	 */
	private boolean mFirstKey = true;

	public void setSubmitData(String submitData) {
		this.submitData = submitData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.m4399_fragment_gamelist_all_content,
				container, false);
	}

	@Override
	protected void initViews() {
		// Reset whenever views are rebuilt, so the loading overlay shows again for the new first
		// load.
		mFirstKey= true;
		mContentView = (GridView) mRefreshView;
		mContentView.setVerticalScrollBarEnabled(true);
		mGameListAllAdapter = new GameListAllAdapter(getActivity());
		SwingBottomInAnimationAdapter mAnimGameRankAdapter = new SwingBottomInAnimationAdapter(
				mGameListAllAdapter);
		mAnimGameRankAdapter.setInitialDelayMillis(500);
		mAnimGameRankAdapter.setAbsListView(mContentView);
		mContentView.setAdapter(mAnimGameRankAdapter);
		mContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logs a category-specific analytics event; any other code logs nothing but still
				// opens the game.
				if (submitData.equals("1")) {
					MobclickAgent.onEvent(getActivity(), "gamelist_all_mobile_videos_click");
				} else if (submitData.equals("2")) {
					MobclickAgent.onEvent(getActivity(), "gamelist_all_pc_videos_click");
				} else if (submitData.equals("3")) {
					MobclickAgent.onEvent(getActivity(), "gamelist_all_synthetical_videos_click");
				}
				Game game = (Game) mGameListAllAdapter.getItem(position);
				GameActivity.enterActivity(getActivity(), game.getId(),
						game.getGameName());
			}
		});

	}

	@Override
	protected void initData() {
		mGameListAllDataProvider = new GameListAllDataProvider();
		mGameListAllDataProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onSuccess() {
						// An empty result leaves the adapter's current list in place instead of
						// clearing it.
						if (mGameListAllDataProvider.hasData()) {
							mGameListAllAdapter
									.setmGameEntity(mGameListAllDataProvider
											.getmArrayEntity());
							mGameListAllAdapter.notifyDataSetChanged();
						}
						// Shows the no-more-content footer once the provider reports no further
						// pages.
						setNotMoreContentLayout(!mGameListAllDataProvider
								.hasMore());
						hideLoading();
						setRefreshCompleted();
						// Both flags are cleared after the first success, so later requests show
						// no loading overlay and later failures show no network-anomaly view.
						mLoadDataFirst=false;
						mFirstKey = false;
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType,JSONObject result) {
						// The error view appears only when the failure has no cached data and
						// nothing has loaded yet.
						if(!failureType.hasCache()&& mFirstKey){
							showNetworkAnomaly();
							mFirstKey = true;
						}
						setRefreshCompleted();
					}

					@Override
					public void onBefore() {
						// The overlay and scroll happen only before the first success, so
						// refreshes and paging do not cover a filled grid.
						if(mFirstKey){
							showLoading();
							mContentView.smoothScrollToPosition(1);
						}
						
					}
				});

	}

	@Override
	protected void loadData() {
		mRequestParams.put("type", submitData);
		mGameListAllDataProvider.loadData("game-total.html", 0, mRequestParams);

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
		// Any state other than NONE counts as reconnected; a refresh is issued only if nothing has
		// loaded yet.
		if (networkState != NetworkState.NONE && mLoadDataFirst) {
			handleRefresh();
		}
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView,
			boolean autoLoad) {
		MobclickAgent.onEvent(getActivity(), "gamelist_all_list_load");
		// Builds a fresh params object, so startKey never leaks into mRequestParams and first-page
		// loads. Returns true when a page was requested; otherwise it ends the refresh indicator
		// and returns false.
		if (mGameListAllDataProvider.hasMore()) {
			RequestParams params = new RequestParams();
			params.put("type", submitData);
			params.put("startKey",
					mGameListAllDataProvider.getStartKey());
			mGameListAllDataProvider.loadData("game-total.html", 0, params);
			return true;
		} else {
			setRefreshCompleted();
		}
		return false;
	}

}
