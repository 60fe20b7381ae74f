/*
 * Shows a grid of game columns loaded once from "game-total.html" with type 4, with no paging.
 * initViews sets up the grid, turns load-more off and opens GameActivity when a cell is tapped.
 * initData creates the provider, whose listener replaces the adapter's contents and controls the
 * loading and error views. The flag mFirstKey is shared by the listener and initViews, and decides
 * whether the full loading and error views appear. Every network change to a state other than NONE
 * reloads the grid, even after data has loaded.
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
import com.m4399.renvania.adapter.OriginalColumnAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.controllers.OnSingleItemClickListener;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.hotrecommend.OriginalColumnProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class OriginalColumnFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {

	private GridView gvOriginal;
	private OriginalColumnProvider mOriginalColumnProvider;
	private OriginalColumnAdapter mOriginalColumnAdapter;
	/** 记录是否为第一次请求数据 */
	private boolean mFirstKey = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_original_column, container, false);
	}

	@Override
	protected void initViews() {
		// Reset whenever the views are built, so a recreated view shows the loading view again on
		// its first request.
		mFirstKey = true;
		gvOriginal = (GridView) mRefreshView;
		mOriginalColumnAdapter = new OriginalColumnAdapter(getActivity());
		//不需要加载更多，设置为false
		setLoadMoreEnable(false);
		SwingBottomInAnimationAdapter mAnimColumnAdapter=new SwingBottomInAnimationAdapter(mOriginalColumnAdapter);
		mAnimColumnAdapter.setInitialDelayMillis(500);
		mAnimColumnAdapter.setAbsListView(gvOriginal);
		gvOriginal.setAdapter(mAnimColumnAdapter);
		gvOriginal.setOnItemClickListener(new OnSingleItemClickListener() {
			
			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Uses the position directly, with no header offset, and reads the game from the
				// provider's list.
				Game game=(Game) mOriginalColumnProvider.getmColumn().get(position);
				// Sends the game name as the "column" attribute of the analytics event, so clicks
				// can be told apart by column.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("column", game.getGameName());
				MobclickAgent.onEvent(getActivity(),"originalcolumn_column_click",map);
				GameActivity.enterActivity(getActivity(), game.getId(), game.getGameName());
			}
		});
	}

	@Override
	protected void initData() {
		mOriginalColumnProvider = new OriginalColumnProvider();
		mOriginalColumnProvider.setLoadDataEventListener(new ILoadDataEventListener() {
			
			@Override
			public void onSuccess() {
				if (mOriginalColumnProvider.hasData()) {
					// Clearing before addAll replaces the whole set rather than appending to it.
					// With no data, the step is skipped and the old cells remain.
					mOriginalColumnAdapter.clear();	
					mOriginalColumnAdapter.addAll(mOriginalColumnProvider.getmColumn());
					mOriginalColumnAdapter.notifyDataSetChanged();
				}				
				hideLoading();
				setRefreshCompleted();
				mFirstKey=false;
			}

			@Override
			public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
				if (!failureType.hasCache()) {
					// The error view appears only while nothing has loaded yet. After a success,
					// an uncached failure just ends the refresh.
					if(mFirstKey){
						showNetworkAnomaly();
						mFirstKey = true;
					}				
				}
				setRefreshCompleted();
			}

			@Override
			public void onBefore() {
				if(mFirstKey){
					showLoading();
					// When the loading view first appears, the grid also scrolls toward position
					// 1.
					gvOriginal.smoothScrollToPosition(1);
				}			
			}
		});
	}

	@Override
	protected void loadData() {
		RequestParams mRequestParams=new RequestParams();
		mRequestParams.put("type", 4);
		mOriginalColumnProvider.loadData("game-total.html", 0, mRequestParams);
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isFromBottom) {
		// Load-more is disabled in initViews, so a next page is never requested.
		return false;
	}

	@Override
	protected void handleRefresh() {
		loadData();
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// Unlike the other lists, this reload does not stop after the first success.
		if (networkState != NetworkState.NONE) {
			handleRefresh();
		}
	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) getView().findViewById(R.id.fl_content);
	}


}
