/*
 * Lists videos of one type, whose name and type number come from the host intent's extras "name"
 * and "submitNumber". The name becomes the title. Loads and refreshes share one params object and
 * one listener, which updates the adapter and the loading, error and no-more views. Next-page
 * loads add startKey to the same params and swap in a lighter listener that only updates rows and
 * ends the refresh. loadData must run before setNextPage, because it creates paramsVideo and puts
 * the main listener back.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ListVideoDefaultAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.hotrecommend.VideoListDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class VideoListFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener {

	private ListView mVideoListView = null;
	private ListVideoDefaultAdapter mListVideoDefaultAdapter = null;
	private VideoListDataProvider mVideoListDataProvider = null;
	private ILoadDataEventListener mLoadDataEventListener = null;
	private TextView mTopView = null;
	private ImageView mFinishView = null;
	private String mSubmitDataName = null;
	/**
	 * Defaults to 1, but initIntentData overwrites it. Bundle.getInt gives 0 when "submitNumber"
	 * is absent.
	 */
	private int mSubmitData = 1;
	private RequestParams paramsVideo = null;
	private String TAG = "VideoListFragment";
	//是否尚未加载过数据
	private boolean mLoadDataFirst = true;
	//是否为第一次请求数據
	private boolean mFirstKey = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m4399_fragment_videolist, container, false);
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent mIntent) {
		// getExtras() must be non-null here. The title set in initViews and the type sent by
		// loadData both come from these two fields.
		mSubmitDataName = mIntent.getExtras().getString("name");
		mSubmitData = mIntent.getExtras().getInt("submitNumber");
	}

	@Override
	protected void initViews() {
		mVideoListView = (ListView) mRefreshView;
		mVideoListView.setVerticalScrollBarEnabled(true);
		mListVideoDefaultAdapter = new ListVideoDefaultAdapter(getActivity());
		
		SwingBottomInAnimationAdapter mAnimGameRankAdapter=new SwingBottomInAnimationAdapter(mListVideoDefaultAdapter);
		mAnimGameRankAdapter.setInitialDelayMillis(500);
		mAnimGameRankAdapter.setAbsListView(mVideoListView);
		mVideoListView.setAdapter(mAnimGameRankAdapter);

		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions above 0 shift down by one to skip the leading row, while position 0
				// stays 0. For example, position 3 opens adapter item 2.
				int index = position;
				if (position > 0) {
					index = position - 1;
				}
				MobclickAgent.onEvent(getActivity(),"videolist_videos_click");
				Video video = (Video) mListVideoDefaultAdapter.getItem(index);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGameName());
			}
		});
		mTopView = (TextView) getView().findViewById(R.id.tv_title);
		mTopView.setText(mSubmitDataName);

	}

	@Override
	protected void initData() {
		mVideoListDataProvider = new VideoListDataProvider();
		mLoadDataEventListener = new ILoadDataEventListener() {

			@Override
			public void onSuccess() {
				if (mVideoListDataProvider.hasData()) {
					// The adapter takes the provider's whole list rather than appending to it.
					mListVideoDefaultAdapter.setmVideos(mVideoListDataProvider.getmVideos());
					mListVideoDefaultAdapter.notifyDataSetChanged();
				}
				hideLoading();
				mLoadDataFirst = false;
				mFirstKey = false;
				// The footer shows no-more-content once the provider reports no further page.
				setNotMoreContentLayout(!mVideoListDataProvider.hasMore());
				setRefreshCompleted();
			}

			@Override
			public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
				// Only an uncached failure shows the error view and sets mFirstKey again, so a
				// retry shows the loading view. A cached failure just ends the refresh.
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
		};
		mVideoListDataProvider.setLoadDataEventListener(mLoadDataEventListener);
	}

	@Override
	protected void loadData() {
		// A new params object on each load drops any startKey from paging, so a refresh starts
		// from the first page. It is stored so setNextPage can add its key to it.
		paramsVideo = new RequestParams();
		paramsVideo.put("type", mSubmitData);
		// Puts the main listener back, because setNextPage may have swapped it for the paging
		// listener.
		mVideoListDataProvider.setLoadDataEventListener(mLoadDataEventListener);
		mVideoListDataProvider.loadData("video-listByType.html", 0, paramsVideo);
	}

	@Override
	protected void handleRefresh() {
		loadData();
	}

	private void setNextPage() {
		MobclickAgent.onEvent(getActivity(), "videolost_list_load");
		if (mVideoListDataProvider.hasMore()) {
			// The key goes into the shared params object, so each later page overwrites the
			// previous startKey.
			paramsVideo.put("startKey", mVideoListDataProvider.getStartKey());
			// This replaces the listener set in initData for next-page loads; loadData sets
			// the initData listener again for loads and refreshes.
			mVideoListDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

				@Override
				public void onSuccess() {
					// On success, paging only replaces the rows. The loading view, the flags and
					// the no-more footer are left unchanged.
					if (mVideoListDataProvider.hasData()) {
						mListVideoDefaultAdapter.setmVideos(mVideoListDataProvider.getmVideos());
						mListVideoDefaultAdapter.notifyDataSetChanged();
					}
					setRefreshCompleted();
				}

				@Override
				public void onFailure(Throwable error, String content,
						HttpRequestFailureType failureType, JSONObject result) {
					// A failed next page shows no error view and only closes the refresh
					// indicator.
					setRefreshCompleted();

				}

				@Override
				public void onBefore() {
				}
			});
			mVideoListDataProvider.loadData("video-listByType.html", 0, paramsVideo);

		} else {
			setRefreshCompleted();
		}

	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) getView().findViewById(R.id.fl_content);
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// A refresh starts only if no load has succeeded yet and the new state is not NONE.
		if (networkState != NetworkState.NONE && mLoadDataFirst) {
			handleRefresh();
		}
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isFromBottom) {
		// The footer result is the provider's hasMore value read after setNextPage has run.
		setNextPage();
		return mVideoListDataProvider.hasMore();
	}

}
