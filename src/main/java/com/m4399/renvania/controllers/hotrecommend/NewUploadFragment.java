/*
 * Shows a pull-to-refresh list of newly uploaded videos, fetched from "video-listByType.html" with
 * type 4, plus a back button and an upload button. initViews builds the list and its animated
 * adapter. initData creates the data provider, whose listener copies the provider's videos into
 * the adapter and drives the loading, error and no-more-content views. loadData and handleRefresh
 * request the first page, and onLoadMore asks for the next page using the provider's start key.
 * The two flags are shared by the listener and onNetworkChange: they decide when the full loading
 * view appears and whether a network change should retry the load.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.NewUploadAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.renvania.media.upload.ui.UploadVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.upload.NewUploadDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.UserCenterManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.m4399.renvania.util.ToastUtil;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class NewUploadFragment extends BasePullToRefreshFragment implements OnNetworkChangeListener{

	private ListView mListView;
	private NewUploadAdapter mNewUploadAdapter;
	private NewUploadDataProvider mNewUploadDataProvider;
	private ImageView btnBack,imgUpload;
	private ToastUtil mToast;
	private UserCenterManager mUserCenterManager;

	//是否第一次拉取数据
	private boolean mLoadDataFirst = true;
	//是否为第一次请求数据
	private boolean mFirstKey = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_new_upload, container, false);
	}

	@Override
	protected void initViews() {
		mToast = new ToastUtil(getActivity());
		mUserCenterManager = UserCenterManager.getInstance(getActivity());

		btnBack = (ImageView)getView().findViewById(R.id.btn_back);
		imgUpload = (ImageView)getView().findViewById(R.id.img_upload);
		// mRefreshView comes from the base class, and the cast only works if this layout's
		// refreshable view is a ListView.
		mListView = (ListView)mRefreshView;
		mNewUploadAdapter = new NewUploadAdapter(getActivity());

		// Wraps the plain adapter so rows swing in from the bottom. setAbsListView hands the list
		// to the animation adapter, and the first animation waits 500 ms.
		SwingBottomInAnimationAdapter mAnimVideoRankAdapter = new SwingBottomInAnimationAdapter(mNewUploadAdapter);
		mAnimVideoRankAdapter.setInitialDelayMillis(500);
		mAnimVideoRankAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimVideoRankAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		imgUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"newupload_button_upload_click");
				checkUser();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(),"newupload_videos_click");
				// Subtracts one to skip the single row ahead of the videos, so position 1 opens
				// the first video. The video is read from the provider's list, not the adapter's.
				Video video=(Video) mNewUploadDataProvider.getmVideos().get(position-1);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGameName());
			}
		});
	}

	@Override
	protected void initData() {
		mNewUploadDataProvider = new NewUploadDataProvider();
		mNewUploadDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onSuccess() {
				// The adapter list is replaced only when the provider has data, so an empty
				// response leaves the rows already shown.
				if (mNewUploadDataProvider.hasData()) {
					mNewUploadAdapter.setVideos(mNewUploadDataProvider.getmVideos());
					mNewUploadAdapter.notifyDataSetChanged();
				}
				// The footer shows the no-more-content state once the provider reports no further
				// page.
				setNotMoreContentLayout(!mNewUploadDataProvider.hasMore());
				hideLoading();
				// Clearing both flags stops later requests from showing the full loading view and
				// stops network changes from starting a refresh.
				mFirstKey=false;
				mLoadDataFirst = false;
				setRefreshCompleted();
			}

			@Override
			public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
				// With no cached result, the error view is shown and mFirstKey is set again, so
				// the next attempt shows the loading view. With a cached result, only the refresh
				// ends.
				if (!failureType.hasCache()) {
					mFirstKey=true;
					showNetworkAnomaly();
				}
				setRefreshCompleted();
			}

			@Override
			public void onBefore() {
				// The full loading view appears only before the first success, or after an
				// uncached failure.
				if(mFirstKey){
					showLoading();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// Sends no startKey, so this call and handleRefresh both fetch the first page.
		RequestParams params = new RequestParams();
		params.put("type", 4);
		mNewUploadDataProvider.loadData("video-listByType.html", 0, params);

	}

	@Override
	protected void handleRefresh() {
		RequestParams params = new RequestParams();
		params.put("type", 4);
		mNewUploadDataProvider.loadData("video-listByType.html", 0, params);
	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) getView().findViewById(R.id.fl_content);
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isFromBottom) {
		boolean isFooterLoading = false;
		MobclickAgent.onEvent(getActivity(),"newupload_list_load");
		// A next page is requested only when the provider reports more. True is returned only when
		// a request was sent. Otherwise the refresh indicator is closed at once.
		if (mNewUploadDataProvider.hasMore()) {
			RequestParams params = new RequestParams();
			params.put("type", 4);
			params.put("startKey", mNewUploadDataProvider.getStartKey());
			mNewUploadDataProvider.loadData("video-listByType.html", 0, params);
			isFooterLoading = true;
		} else {
			setRefreshCompleted();
		}
		
		return isFooterLoading;
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// Retries only while no load has succeeded, and only on a state other than NONE. Once data
		// has arrived, later network changes do nothing.
		if (networkState != NetworkState.NONE && mLoadDataFirst) {
			handleRefresh();
		}

	}
	
	/**
	 * A user who is not logged in starts the login flow through the manager, which is first given
	 * the current activity. A logged-in user goes straight to the upload screen.
	 */
	public void checkUser() {
		if (!mUserCenterManager.hasLogined()) {
			mUserCenterManager.setContext(getActivity());
			mUserCenterManager.loginByGameCenter();
		} else {
			UploadVideoActivity.start(getActivity(), "renvania", true);
		}
	}
	
	public void handleLoginResult(int resultCode, Intent data){
		// A null manager is skipped, since initViews may not have created it yet.
		if(mUserCenterManager!=null){
			mUserCenterManager.handleLoginResult(resultCode, data);
		}
	}


}
