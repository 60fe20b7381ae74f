/*
 * Builds the hot/recommend home screen: a pull-to-refresh scroll view holding a banner displayer,
 * a horizontal nav strip, grids of PC, mobile, composite and original videos, PC and mobile game
 * grids, a hot-user rank row and an activity banner. initViews creates every view reference and
 * adapter, and initData creates two providers. loadData and handleRefresh both request "home.html"
 * through mHotDataProvider. Its success callback runs fillData to load every adapter and, for
 * non-cached results, calls syncPlayTimes, whose provider then pushes play counts into the four
 * video adapters. onActivityResult passes login extras to loadUser, which sends a signed login
 * request and stores the returned user.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.HotGameAdapter;
import com.m4399.renvania.adapter.HotUserRankAdapter;
import com.m4399.renvania.adapter.HotVideoAdapter;
import com.m4399.renvania.adapter.NavAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.m4399.renvania.controllers.OnSingleItemClickListener;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.active.ActiveListPageActivity;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.hotrecommend.HotDataProvider;
import com.m4399.renvania.dataprovider.mine.MineDataProvider;
import com.m4399.renvania.dataprovider.play.PlayTimesDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.NavItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;
import com.renvania.media.library.util.MD5Util;
import com.m4399.renvania.util.NavIntentUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserCheckUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.m4399.renvania.view.ColourTextView;
import com.m4399.renvania.view.HorizontalListView;
import com.m4399.renvania.view.HotDisplayer;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnNetworkChangeListener so that a network coming back can retry the home load while
 * no load has succeeded yet.
 */
public class HotFragment extends BasePullToRefreshFragment implements
		OnNetworkChangeListener {

	private static final String TAG = HotFragment.class.getSimpleName();
	/**
	 * Section title passed to VideoListActivity.start together with MOBILE_VIDEO_NUMBER when the
	 * mobile title row is tapped.
	 */
	private static final String MOBILE_VIDEO = "手游视频";
	private static final String PC_VIDEO = "PC精品";
	private static final String COMPOSITE_VIDEO = "综合视频";
	/**
	 * Appended last to the string whose MD5 becomes the "sign" parameter in loadUser.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";

	private HorizontalListView mNavGridView;
	private GridView gvPcVideo;
	private GridView gvMobileVideo;
	private GridView gvPcGame;
	private GridView gvMobileGame;
	private GridView gvCompositeVideo;
	private GridView gvOriginalVideo;
	private GridView gvHotUser;

	/**
	 * The raw adapters are kept as fields even though the grids get animation wrappers, because
	 * fillData and the play-time callback update and notify these adapters directly.
	 */
	private HotVideoAdapter mPCHotVideoAdapter;
	private HotVideoAdapter mMobileHotVideoAdapter;
	private HotGameAdapter mPCGameAdapter;
	private HotGameAdapter mMobileGameAdapter;
	private HotUserRankAdapter mHotUserRankAdapter;
	private NavAdapter mNavAdapter;
	private MineDataProvider mMineDataProvider;

	private HotVideoAdapter mCompositeHotVideoAdapter;
	private HotVideoAdapter mOriginalHotVideoAdapter;

	private ScrollView sv_content;
	private LinearLayout mOriginalTitleLayout;
	private LinearLayout mPCVideoTitleLayout;
	private LinearLayout mMobileVideoTitleLayout;
	private LinearLayout mCompositeTitleLayout;
	private HotDataProvider mHotDataProvider;
	private PlayTimesDataProvider mPlayTimesDataProvider;

	private LinearLayout mActiveLayout;
	private ImageView mActiveView;
	private LinearLayout mDivider;
	private HotDisplayer hotDisplayer;

	/**
	 * True until the first successful home load. It decides whether onBefore shows the loading
	 * view and whether onNetworkChange retries. A failed load leaves it true, so a later network
	 * change retries.
	 */
	private boolean mLoadDataFirst = true;

	private ImageView mHotUserRank;
	private LinearLayout llHotUserRank;
	private TextView mActiveTitleText;
	private ToastUtil mToast;

	private ColourTextView ctvPcMore;
	private ColourTextView ctvMobileMore;
	private ColourTextView ctvCompositeMore;

	/**
	 * Category codes passed to VideoListActivity.start alongside the matching section titles.
	 */
	private static final int PC_VIDEO_NUMBER = 2;
	private static final int MOBILE_VIDEO_NUMBER = 1;
	private static final int UNION_VIDEO_NUMBER = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view from super is not used; this fragment returns its own inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.m4399_fragment_hot, container,
				false);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result that carries an Intent is treated as a finished login; cancelled or
		// empty results are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String refreshToken = data.getStringExtra("refresh_token");
			String accountType = data.getStringExtra("account_type");
			String uid = data.getStringExtra("uid");
			loadUser(refreshToken, accountType, uid);
		}
	}

	@Override
	protected void initData() {
		initPlayTimeSync();
		initHotDataProvider();
	}

	/**
	 * 初始化热门数据提供者
	 */
	private void initHotDataProvider() {
		mHotDataProvider = new HotDataProvider();
		mHotDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
				// Only the very first load shows the loading view, so later pull refreshes keep
				// the filled content on screen.
				if (mLoadDataFirst) {
					showLoading();
				}
			}

			@Override
			public void onSuccess() {
				// With no data the views keep their previous contents, but the loading view and
				// the refresh header are still reset below.
				if (mHotDataProvider.hasData()) {
					/* 引导视频只播放一次 */
					enterVideoGuide();

					fillData();

				}

				hideLoading();
				setRefreshCompleted();

				// From here on, refreshes skip the loading view and network changes no longer
				// trigger a reload.
				mLoadDataFirst = false;

				// Play counts are only synced for fresh network results; a cached result keeps
				// whatever counts it already has.
				if (!mHotDataProvider.isCache()) {
					syncPlayTimes();
				}

			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
				// When cached data exists, the error view is skipped so the cached content stays
				// visible; the refresh header is reset either way.
				if (!failureType.hasCache()) {
					tipsView.showNetworkAnomaly();
				}
				setRefreshCompleted();
			}

		});
	}

	/**
	 * 初始化视频播放次数同步接口
	 */
	private void initPlayTimeSync() {
		mPlayTimesDataProvider = new PlayTimesDataProvider();
		mPlayTimesDataProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onBefore() {

					}

					@Override
					public void onSuccess() {
						// The same play-time result is handed to each of the four video adapters,
						// and each is then redrawn. The game, nav and hot-user adapters are not
						// touched.
						mPCHotVideoAdapter.updatePlayTimes(mPlayTimesDataProvider.getVideoPlayTimes());
                        mMobileHotVideoAdapter.updatePlayTimes(mPlayTimesDataProvider.getVideoPlayTimes());
                        mCompositeHotVideoAdapter.updatePlayTimes(mPlayTimesDataProvider.getVideoPlayTimes());
                        mOriginalHotVideoAdapter.updatePlayTimes(mPlayTimesDataProvider.getVideoPlayTimes());
						mPCHotVideoAdapter.notifyDataSetChanged();
						mMobileHotVideoAdapter.notifyDataSetChanged();
                        mCompositeHotVideoAdapter.notifyDataSetChanged();
                        mOriginalHotVideoAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType,
							JSONObject result) {

					}

				});
	}

	@Override
	protected void loadData() {
		// Uses the same request (type 0, no params) as handleRefresh, then runs the user check
		// against the hosting activity.
		mHotDataProvider.loadData("home.html", 0, null);
		UserCheckUtil.checkUser(getActivity());
	}

	private void enterVideoGuide() {
		// Runs only while the app-wide guide status is 0 and the provider has guide videos. The
		// status is set to 1 before launching, so later successful loads from a refresh or network
		// change do not open the guide again. Only the first guide video is played.
		if (RenvaNiaApplication.getEnterGuideVideoStatus() == 0
				&& !mHotDataProvider.getGuideVideos().isEmpty()) {
			RenvaNiaApplication.setEnterGuideVideoStatus(1);
			Video video = mHotDataProvider.getGuideVideos().get(0);
			PlayVideoActivity.enterActivity(getActivity(), video.getId(),
					video.getVideoName(), video.getVideoPath(),
					video.getPictureURL(),video.getGameName());
		}
	}

	protected void fillData() {
		// Items must be set before refresh so the banner redraws with the new list.
		hotDisplayer.setDisplayItems(mHotDataProvider.getDisplayItems());
		hotDisplayer.refresh();
		hotDisplayer.setFocusable(true);
		hotDisplayer.setFocusableInTouchMode(true);
		hotDisplayer.requestFocus();

		// Each adapter gets the provider's list, and the grid click handlers later index those
		// same provider lists by position, so the two must stay in step.
		mPCHotVideoAdapter.setVideos(mHotDataProvider.getPCVideos());
		mMobileHotVideoAdapter.setVideos(mHotDataProvider.getMobileVideos());
		mPCGameAdapter.setGames(mHotDataProvider.getPcGames());
		mMobileGameAdapter.setGames(mHotDataProvider.getMobileGames());
		mCompositeHotVideoAdapter
				.setVideos(mHotDataProvider.getCompositeVideos());
		mOriginalHotVideoAdapter
				.setVideos(mHotDataProvider.getOriginalVideos());
		// Cleared before addAll so that a repeated load replaces the nav and hot-user items
		// instead of appending to them.
		mNavAdapter.clear();
		mNavAdapter.addAll(mHotDataProvider.getNavItems());
		mHotUserRankAdapter.clear();
		mHotUserRankAdapter.addAll(mHotDataProvider.getHotUser());

		mPCHotVideoAdapter.notifyDataSetChanged();
		mMobileHotVideoAdapter.notifyDataSetChanged();
		mPCGameAdapter.notifyDataSetChanged();
		mMobileGameAdapter.notifyDataSetChanged();
		mCompositeHotVideoAdapter.notifyDataSetChanged();
		mOriginalHotVideoAdapter.notifyDataSetChanged();
		mNavAdapter.notifyDataSetChanged();
		mHotUserRankAdapter.notifyDataSetChanged();

		ImageUtil.displayImage(mHotDataProvider.getHotUserRank().getPoster(),
				mHotUserRank);

		//显示今日更新各个视频的个数
		HashMap<String,String> myMap = mHotDataProvider.getCountMap();
		updateCountShow(ctvPcMore,myMap.get("computerVideo"));
		updateCountShow(ctvMobileMore,myMap.get("mobileVideo"));
		updateCountShow(ctvCompositeMore,myMap.get("multiVideo"));
		// Scrolls back to the top after every fill, so a refresh always shows the banner first.
		sv_content.smoothScrollTo(0, 0);
		// A count of 0 hides the activity banner and its divider. Otherwise the title and poster
		// of the provider's active entry are shown, and the click handler in initViews decides
		// between the detail page and the list.
		if (mHotDataProvider.getActive().getCount() == 0) {
			mActiveLayout.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		} else {
			mActiveLayout.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);

			mActiveTitleText.setText(mHotDataProvider.getActive().getTitle());
			ImageUtil.displayImage(mHotDataProvider.getActive().getPoster(),
					mActiveView);
		}

	}

	@Override
	protected void initViews() {
		mToast = new ToastUtil(getActivity());
		// The base class's refresh view is cast to ScrollView, so this layout's refreshable view
		// must be a ScrollView.
		sv_content = (ScrollView) mRefreshView;
		hotDisplayer = (HotDisplayer) getView().findViewById(R.id.hotDisplayer);

		mNavGridView = (HorizontalListView) getView().findViewById(
				R.id.gv_nav);
		gvPcVideo = (GridView) getView().findViewById(R.id.gv_pcVideo);
		gvMobileVideo = (GridView) getView().findViewById(R.id.gv_mobileVideo);
		gvPcGame = (GridView) getView().findViewById(R.id.gv_pcGame);
		gvMobileGame = (GridView) getView().findViewById(R.id.gv_mobileGame);

		gvCompositeVideo = (GridView) getView().findViewById(
				R.id.gv_compositeVideo);
		gvOriginalVideo = (GridView) getView().findViewById(R.id.gv_originalVideo);

		gvHotUser = (GridView) getView().findViewById(R.id.gv_hotUser);
		mActiveView = (ImageView) getView().findViewById(R.id.iv_active);

		mActiveLayout = (LinearLayout) getView().findViewById(
				R.id.ll_active_layout);
		mDivider = (LinearLayout) getView().findViewById(R.id.divider);
		mActiveTitleText = (TextView) getView().findViewById(R.id.tv_active_title);

		mHotUserRank = (ImageView) getView().findViewById(R.id.iv_rankName);
		
		ctvPcMore = (ColourTextView) getView().findViewById(R.id.ctv_hot_pc_more);
		ctvMobileMore = (ColourTextView) getView().findViewById(R.id.ctv_hot_mobile_more);
		ctvCompositeMore = (ColourTextView) getView().findViewById(R.id.ctv_hot_composite_more);

		mPCVideoTitleLayout = (LinearLayout) getView().findViewById(R.id.ll_pcVideo_title);
		// Each title row opens VideoListActivity with its section title and category code, after
		// logging a click event.
		mPCVideoTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"hot_pc_more_click");
				VideoListActivity.start(getActivity(), PC_VIDEO,PC_VIDEO_NUMBER);
			}
		});
		mMobileVideoTitleLayout = (LinearLayout) getView().findViewById(R.id.ll_mobile_title);
		mMobileVideoTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"hot_mobile_more_click");

				VideoListActivity.start(getActivity(), MOBILE_VIDEO,MOBILE_VIDEO_NUMBER);
			}
		});
		mCompositeTitleLayout = (LinearLayout) getView().findViewById(R.id.ll_compositeVideo_title);
		mCompositeTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"hot_synthetical_more_click");
				VideoListActivity.start(getActivity(),COMPOSITE_VIDEO,UNION_VIDEO_NUMBER);
			}
		});
		mOriginalTitleLayout = (LinearLayout) getView().findViewById(
				R.id.ll_originalVideo_title);
		// The original-video row uses OnSingleClickListener and opens OriginalColumnActivity
		// instead of the generic video list.
		mOriginalTitleLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				MobclickAgent.onEvent(getActivity(),"hot_original_more_click");
				OriginalColumnActivity.start(getActivity());
			}
		});
		
		// Tapping the rank image opens the detail page of the provider's hot-user-rank Active
		// entry.
		mHotUserRank.setOnClickListener(new OnSingleClickListener() {
		
			@Override
			public void onSingleClick(View view) {
				MobclickAgent.onEvent(getActivity(),"hot_hotuser_rank_click");
				Active active = mHotDataProvider.getHotUserRank();
				ActiveDetailPageActivity.enterActivity(getActivity(), active.getId(),
						active.getAddress(), active.getTitle());
			}
		});

		mActiveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"hot_active_click");
				// A count of 1 opens that single activity's detail page, a larger count opens the
				// activity list, and 0 does nothing (the layout is hidden then anyway).
				int activeNum = mHotDataProvider.getActive().getCount();
				if (activeNum == 1) {
					Active active = mHotDataProvider.getActive();
					ActiveDetailPageActivity.enterActivity(getActivity(), active.getId(),
							active.getAddress(), active.getTitle());
				} else if (activeNum > 1) {
					ActiveListPageActivity.enterActivity(getActivity());
				}

			}
		});

		llHotUserRank = (LinearLayout) getView().findViewById(
				R.id.ll_hotUserRank);

		// Sizes below scale with screen width. For a 1080 px width: banner height
		// (int)(1080*0.319)=344, rank image 273 x 261, hot-user grid height 261, rank row height
		// (int)(1080*0.305)=329.
		float density = DensityUtil.getDensity(getActivity());
		int screenWidth = DensityUtil.getScreenWidth(getActivity());

		ViewGroup.LayoutParams params = hotDisplayer.getLayoutParams();
		params.height = (int) (screenWidth * 0.319);
		hotDisplayer.setLayoutParams(params);

		ViewGroup.LayoutParams param = mHotUserRank.getLayoutParams();
		param.width = (int) (screenWidth * 0.2528);
		param.height = (int) (screenWidth * 0.2417);
		mHotUserRank.setLayoutParams(param);

		ViewGroup.LayoutParams gvParam = gvHotUser.getLayoutParams();
		gvParam.height = (int) (screenWidth * 0.2417);
		gvHotUser.setLayoutParams(gvParam);

		ViewGroup.LayoutParams hotUserParam = llHotUserRank.getLayoutParams();
		hotUserParam.height = (int) (screenWidth * 0.305);
		llHotUserRank.setLayoutParams(hotUserParam);

		// 视频、游戏、导航、热门用户的adapter
		mPCHotVideoAdapter = new HotVideoAdapter(getActivity());
		mPCGameAdapter = new HotGameAdapter(getActivity());
		mMobileGameAdapter = new HotGameAdapter(getActivity());
		mMobileHotVideoAdapter = new HotVideoAdapter(getActivity());
		mCompositeHotVideoAdapter = new HotVideoAdapter(getActivity());
		mOriginalHotVideoAdapter = new HotVideoAdapter(getActivity());
		mNavAdapter = new NavAdapter(getActivity());
		mHotUserRankAdapter = new HotUserRankAdapter(getActivity());

		// 为视频、游戏的gridview添加动画
		SwingBottomInAnimationAdapter mAnimPCVideoAdapter = new SwingBottomInAnimationAdapter(
				mPCHotVideoAdapter);
		SwingBottomInAnimationAdapter mAnimPCGameAdapter = new SwingBottomInAnimationAdapter(
				mPCGameAdapter);
		SwingBottomInAnimationAdapter mAnimMobileGameAdapter = new SwingBottomInAnimationAdapter(
				mMobileGameAdapter);
		SwingBottomInAnimationAdapter mAnimMobileVideoAdapter = new SwingBottomInAnimationAdapter(
				mMobileHotVideoAdapter);
		SwingBottomInAnimationAdapter mAnimFunnyVideoAdapter = new SwingBottomInAnimationAdapter(
				mCompositeHotVideoAdapter);
		SwingBottomInAnimationAdapter mAnimOriginalVideoAdapter = new SwingBottomInAnimationAdapter(
				mOriginalHotVideoAdapter);

		mAnimPCVideoAdapter.setInitialDelayMillis(1000);
		mAnimPCGameAdapter.setInitialDelayMillis(3000);
		mAnimMobileGameAdapter.setInitialDelayMillis(3000);
		mAnimMobileVideoAdapter.setInitialDelayMillis(3000);
		mAnimFunnyVideoAdapter.setInitialDelayMillis(3000);
		mAnimOriginalVideoAdapter.setInitialDelayMillis(3000);

		mAnimPCVideoAdapter.setAbsListView(gvPcVideo);
		mAnimPCGameAdapter.setAbsListView(gvPcGame);
		mAnimMobileGameAdapter.setAbsListView(gvMobileGame);
		mAnimMobileVideoAdapter.setAbsListView(gvMobileVideo);
		mAnimFunnyVideoAdapter.setAbsListView(gvCompositeVideo);
		mAnimOriginalVideoAdapter.setAbsListView(gvOriginalVideo);

		gvPcVideo.setAdapter(mAnimPCVideoAdapter);
		gvMobileVideo.setAdapter(mAnimMobileVideoAdapter);
		gvPcGame.setAdapter(mAnimPCGameAdapter);
		gvMobileGame.setAdapter(mAnimMobileGameAdapter);
		gvCompositeVideo.setAdapter(mAnimFunnyVideoAdapter);
		gvOriginalVideo.setAdapter(mAnimOriginalVideoAdapter);
		mNavGridView.setAdapter(mNavAdapter);

		// The nav strip and hot-user grid use their adapters directly, without an animation
		// wrapper.
		gvHotUser.setAdapter(mHotUserRankAdapter);

		// gvWidth is the screen width minus 20 dp. At 1080 px and density 3: 1080-60=1020. If
		// dip2px turns 102 dp into 306 px, the height is (int)(1020*0.56+306)=877.
		int gvWidth = (int) (screenWidth - 20 * density);
		int gvHeight = (int) (gvWidth * 0.56 + DensityUtil.dip2px(
				getActivity(), 102));
		// One LayoutParams object is given to all four video grids, so a later change to it
		// affects every one of them.
		ViewGroup.LayoutParams gvParams = gvPcVideo.getLayoutParams();
		gvParams.height = gvHeight;
		gvPcVideo.setLayoutParams(gvParams);
		gvMobileVideo.setLayoutParams(gvParams);
		gvCompositeVideo.setLayoutParams(gvParams);
		gvOriginalVideo.setLayoutParams(gvParams);

		ViewGroup.LayoutParams hlParams = mNavGridView.getLayoutParams();
		// The nav strip height is 25.3% of the screen width, e.g. (int)(1080*0.253)=273.
		hlParams.height = (int) (screenWidth * 0.253);
		mNavGridView.setLayoutParams(hlParams);

		ViewGroup.LayoutParams alParams = getView()
				.findViewById(R.id.iv_active).getLayoutParams();
		// The activity image spans gvWidth, with a height of 24.4% of it, e.g.
		// (int)(1020*0.244)=248.
		alParams.width = gvWidth;
		alParams.height = (int) (alParams.width * 0.244);
		getView().findViewById(R.id.iv_active).setLayoutParams(alParams);

		gvPcVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "hot_pc_videos_click");
				// The tapped position indexes the provider's PC list directly, which relies on
				// fillData having given the adapter that same list.
				Video video = mHotDataProvider.getPCVideos().get(position);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(),
						video.getVideoName(), video.getVideoPath(),
						video.getPictureURL(), video.getGameName());
			}

		});

		gvMobileVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent
						.onEvent(getActivity(), "hot_mobile_videos_click");
				Video video = mHotDataProvider.getMobileVideos().get(position);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(),
						video.getVideoName(), video.getVideoPath(),
						video.getPictureURL(), video.getGameName());
			}
		});

		gvPcGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Game taps log the game name as an event attribute, then open that game's page by
				// id and name.
				Game game = mHotDataProvider.getPcGames().get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("gameName", game.getGameName());
				MobclickAgent.onEvent(getActivity(), "hot_pc_game_click", map);
				GameActivity.enterActivity(getActivity(), game.getId(),
						game.getGameName());
			}
		});

		gvMobileGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Game game = mHotDataProvider.getMobileGames().get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("gameName", game.getGameName());
				MobclickAgent.onEvent(getActivity(), "hot_mobile_game_click",
						map);
				GameActivity.enterActivity(getActivity(), game.getId(),
						game.getGameName());
			}
		});

		gvCompositeVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(),
						"hot_synthetical_videos_click");
				Video video = mHotDataProvider.getCompositeVideos().get(
						position);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(),
						video.getVideoName(), video.getVideoPath(),
						video.getPictureURL(), video.getGameName());
			}
		});

		gvOriginalVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(),
						"hot_original_videos_click");
				Video video = mHotDataProvider.getOriginalVideos().get(position);
				PlayVideoActivity.enterActivity(getActivity(), video.getId(),
						video.getVideoName(), video.getVideoPath(),
						video.getPictureURL(), video.getGameName());
			}
		});

		mNavGridView.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nav taps use OnSingleItemClickListener and pass the NavItem at that position to
				// NavIntentUtil.
				NavIntentUtil.visitPage(getActivity(), mHotDataProvider
						.getNavItems().get(position));
			}
		});

		gvHotUser.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = mHotDataProvider.getHotUser().get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				// The event map holds the user id as a string, built by concatenating it with "".
				map.put("uid", "" + user.getId());
				MobclickAgent.onEvent(getActivity(), "hot_hotuser_user_click",
						map);
				PersonalActivity.enterActivity(getActivity(), user.getId());
			}
		});
	}

	@Override
	protected void handleRefresh() {
		// Repeats the loadData request; after the first success the loading view stays hidden and
		// only the refresh header resets.
		MobclickAgent.onEvent(getActivity(), "hot_all_refresh");
		mHotDataProvider.loadData("home.html", 0, null);
	}

	@Override
	public ViewGroup getContentContainer() {
		// The fragment's root view is returned as the content container used by the base class.
		return (ViewGroup) this.getView();
	}

	/**
	 * 同步各个视频的播放次数
	 */
	public void syncPlayTimes() {
		// Collects ids from the PC, mobile, composite and original lists in that order, and sends
		// them as one JSON array string, e.g. ids 11, 12 and 30 become "[11,12,30]". An id present
		// in two lists is sent twice.
		JSONArray videoIds = new JSONArray();
		for (Video video : mHotDataProvider.getPCVideos()) {
			videoIds.put(video.getId());
		}
		for (Video video : mHotDataProvider.getMobileVideos()) {
			videoIds.put(video.getId());
		}
		for (Video video : mHotDataProvider.getCompositeVideos()) {
			videoIds.put(video.getId());
		}
		for (Video video : mHotDataProvider.getOriginalVideos()) {
			videoIds.put(video.getId());
		}
		RequestParams params = new RequestParams();
		params.put("videoIds", videoIds.toString());
		// The method is public, so it guards against being called before initPlayTimeSync has
		// created the provider.
		if (mPlayTimesDataProvider != null) {
			mPlayTimesDataProvider.loadData("video-sumUpdate.html" ,1,params);
		}
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// Retries only while a network is present and no home load has succeeded yet.
		if (networkState != NetworkState.NONE && mLoadDataFirst) {
			handleRefresh();
		}
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView,
			boolean header) {
		// This screen has no load-more; the handler does nothing and returns false.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner's automatic scrolling when the fragment is destroyed.
		hotDisplayer.stopAutoScroll();
	}

	public void loadUser(String refreshToken, String accountType, String uid) {

		// The login toast is shown before the request is sent, whatever its outcome.
		Toast.makeText(getActivity(), R.string.login, Toast.LENGTH_LONG).show();
		String appId = "renvania";
		String deviceIdentifier = SystemInfoUtil.getDeviceIdentifier();
		// The signed string is appId, device identifier, the literal "1" (the same value as the
		// info parameter), refresh token, uid and KEY, concatenated in that order; its MD5 goes in
		// "sign", so any change to the parameters must keep this string matching.
		String information = appId + deviceIdentifier + "1" + refreshToken
				+ uid + KEY;
		// A new provider is created on each call and replaces the field, and the success callback
		// reads the user from the field.
		mMineDataProvider = new MineDataProvider();
		RequestParams paramsMine = new RequestParams();
		paramsMine.put("appId", appId);
		paramsMine.put("uid", uid);
		paramsMine.put("refreshToken", refreshToken);
		paramsMine.put("info", "1");
		paramsMine.put("deviceIdentifier", deviceIdentifier);

		paramsMine.put("sign", MD5Util.getMD5String(information));
		mMineDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onSuccess() {
				// The fragment may be detached by the time the response arrives, so saving and the
				// toast need both an activity and a user. Failures are silent.
				if (getActivity() != null && mMineDataProvider.getUser() != null) {
					UserInfoUtil.saveUser(getActivity(),
							mMineDataProvider.getUser());
					mToast.show(getResources().getString(R.string.login_success));
				}
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {

			}

			@Override
			public void onBefore() {

			}
		});
		mMineDataProvider.loadData("user-appLogin.html",
				1, paramsMine);
	}
	
	private void updateCountShow(ColourTextView ctv,String count) {
		// "0" or an empty count shows the plain label, and any other value shows a coloured
		// "今日更新"+count+"个" with the count highlighted, e.g. "5" gives "今日更新5个".
		if("0".equals(count) || "".equals(count)) {
			ctv.setText("更多");
		}else {
			ctv.setColouredText("今日更新"+count+"个", R.color.cheng_FDB300, count);
		}
	}


}
