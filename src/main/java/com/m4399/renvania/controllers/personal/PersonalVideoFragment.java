/*
 * Shows one paged list of a user's videos, either favorites (mKey 0) or uploads (any other mKey),
 * fetched by PersonalPageDataProvider from "user-show.html" with uid and type, plus startKey for
 * later pages. It also moves the parent page's shared header, which it finds through the activity
 * together with the tabs and the pager. While its own list is the pager's current page, it
 * translates that header by the list's scroll offset, clamped at tabs height minus header height.
 * mKey comes from the int constructor or from saved state, and it selects the adapter, the type
 * string, the empty-page image and the analytics event names. Provider callbacks refresh the list,
 * the tab counts, the empty view and the loading and error views.
 */
package com.m4399.renvania.controllers.personal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ListVideoDefaultAdapter;
import com.m4399.renvania.adapter.PersonalUploadListAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.PersonalPageDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideosListPossion;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.view.LoadMoreListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 个人空间---收藏，作品列表页面。
 * 
 */
@SuppressLint("ValidFragment")
public class PersonalVideoFragment extends BaseFragment implements
		AbsListView.OnScrollListener,OnNetworkChangeListener {
	private static final String TAG = "PersonalVideoFragment";
	/* 作品列表数据显示控件 */
	private LoadMoreListView mLoadMoreVideos;
	/**
	 * The raw adapter; the list itself is given mVideoAdapter, which wraps this one to animate
	 * rows in.
	 */
	private BaseAdapter mAdapter;
	private SwingBottomInAnimationAdapter mVideoAdapter;
	/* 没有专辑时显示的空页面图标以及提示信息 */
	private RelativeLayout mRlEpty;
	private ImageView mImgFail;
	private TextView mTvFail;

	/**
	 * Taken from the activity intent's "uid" extra, 0 when absent.
	 */
	private int mUid;
	/* 最小头布局头部高度 */
	private int mMinHeaderTranslation;
	/* 头布局的占位View */
	private View mPlaceHolderView;
	/* 收集控件的基本信息 */
	private RadioGroup mTabs;
	/**
	 * The parent page's pager; onScroll compares its current item with mKey so that only the
	 * visible list moves the header.
	 */
	private ViewPager mFragmentViewPage;
	private RadioButton mBtnCollections, mBtnWorks;
	private View mRlInfo;
	/* 关键字区分两个Fragment,作品或收藏 */
	private String mType = "";
	/* 首次加载数据标志 */
	private boolean mFirestKey = true;
	/* 标志是否已经加载过数据 */
	private boolean mLoadDataFirst = true;
	/*Toast显示上拉加载失败*/
	private Toast mToastMessage = null;
	/**
	 * Becomes true once a load-more request is sent; onFailure shows the network toast only after
	 * that.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Last known list position, returned by getListPosition when the list has no child views to
	 * measure.
	 */
	private VideosListPossion mListPosition;
	private int mKey;
	/**
	 * 个人空间--作品和收藏等列表dataprovider
	 */
	private PersonalPageDataProvider mPersonalPageDataProvider;

	/**
	 * Used when the framework re-creates the fragment. mKey is then restored in initIntentData from the
	 * value saved in onSaveInstanceState.
	 */
	public PersonalVideoFragment() {

	}

	/**
	 * key 0 builds the favorites list and 1 the uploads list; PersonalPageFragment uses the same
	 * values as pager indices.
	 */
	public PersonalVideoFragment(int key) {
		mKey = key;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that a fragment re-created with the no-argument constructor recovers its list
		// type in initIntentData.
		outState.putInt("mKey", mKey);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_personal_video,
				container, false);
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent intent) {
		if (savedInstanceState != null) {
			mKey = savedInstanceState.getInt("mKey", mKey);
		}
		mUid = intent.getIntExtra("uid", 0);
	}

	@Override
	protected void initViews() {
		mLoadMoreVideos = (LoadMoreListView) getView().findViewById(
				R.id.lv_videos);
		mRlEpty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
		mImgFail = (ImageView) getView().findViewById(R.id.img_fail);
		mTvFail = (TextView) getView().findViewById(R.id.tv_fail);
		// The header, tabs and pager live in the activity's layout, not in this fragment's view,
		// and are shared with the other list.
		mRlInfo = (View) getActivity().findViewById(R.id.rl_info);
		mTabs = (RadioGroup) mRlInfo.findViewById(R.id.rg_tabs);
		mFragmentViewPage = (ViewPager) getActivity().findViewById(
				R.id.personal_pager);
		mBtnCollections = (RadioButton) mRlInfo
				.findViewById(R.id.rbtn_collections);
		mBtnWorks = (RadioButton) mRlInfo.findViewById(R.id.rbtn_works);
		// Can be 0 before layout has measured the views; onScroll recomputes it while it is still
		// 0.
		mMinHeaderTranslation = mTabs.getHeight() - mRlInfo.getHeight();

		int screenWidth = DensityUtil.getScreenWidth(getActivity());
		float density = DensityUtil.getDensity(getActivity());
		// The empty-page image is a square 160 dp narrower than the screen, e.g. 1080 px at
		// density 3 gives 1080 - 480 = 600 px per side.
		int imgWidth = (int) (screenWidth - 160 * density);
		int imgHeight = imgWidth;
		ViewGroup.LayoutParams Params = mImgFail.getLayoutParams();
		Params.height = imgHeight;
		Params.width = imgWidth;
		mImgFail.setLayoutParams(Params);
		if (mKey == 0) {
			mAdapter = new ListVideoDefaultAdapter(getActivity());
			mType = "favorite";
			mBgBitmap = BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.m4399_png_person_collection_fail);
			mImgFail.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
			mTvFail.setText(R.string.personal_no_collect);
		} else {
			mAdapter = new PersonalUploadListAdapter(getActivity());
			mType = "upload";
			mBgBitmap = BitmapFactory.decodeResource(getActivity()
					.getResources(),
					R.drawable.m4399_png_person_video_fail);
			mImgFail.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
			mTvFail.setText(R.string.personal_no_video);
		}
		/* 监听ListView滚动事件 */
		mLoadMoreVideos.setOnScrollListener(this);
		/* 加入头部占位View */
		mPlaceHolderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.m4399_view_personal_page_header_placeholder,
				mLoadMoreVideos, false);
		// The placeholder occupies list position 0 and reserves space under the header, so data
		// rows start at position 1.
		mLoadMoreVideos.addHeaderView(mPlaceHolderView);
		/* 加载更多 */
		mLoadMoreVideos
				.setOnLoadMoreListener(new LoadMoreListView.OnListLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if (mKey == 0) {
							MobclickAgent.onEvent(getActivity(),
									"user_collect_list_load");
						} else {
							MobclickAgent.onEvent(getActivity(),
									"user_work_list_load");
						}
						// With more pages, the request carries the provider's startKey; otherwise
						// the list is marked as having no more data.
						if (mPersonalPageDataProvider.hasMore()) {
							mIsLoadMore = true;
							RequestParams params = new RequestParams();
							params.put("startKey", mPersonalPageDataProvider
									.getStartKey());
							params.put("uid", mUid);
							params.put("type", mType);
							// Stores the position before the request so getListPosition still has
							// a value if the list has no children.
							mListPosition = getListPosition();
							mPersonalPageDataProvider.loadData(
									"user-show.html",
									0, params);

						} else {
							mLoadMoreVideos.setNoMoreData();
							onPageHidden();
						}
					}
				});
		mRlEpty.setVisibility(View.GONE);

		mLoadMoreVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder header, so list position p maps to provider video
				// p - 1.
				if (getActivity() != null && position >= 1) {
					if (mKey == 0) {
						MobclickAgent.onEvent(getActivity(),
								"user_collect_videos_click");
					} else {
						MobclickAgent.onEvent(getActivity(),
								"user_work_videos_click");
					}
					Video video = (Video) mPersonalPageDataProvider.getVideos()
							.get(position - 1);
					// Only videos whose error message is "0" open the player; other taps do
					// nothing beyond the analytics event.
					if (video.getErrorMessage().equals("0")) {
						PlayVideoActivity.enterActivity(getActivity(),
								video.getId(), video.getVideoName(), video
										.getVideoPath(), video.getPictureURL(),
								video.getGameName());
					}
				}
			}
		});
	}

	/**
	 * 初始化数据显示控件
	 */
	private void initPersonalListData() {
		// The first call hands the provider's video list to the concrete adapter and installs the
		// animation wrapper. Later calls only notify the wrapper that the data changed.
		if (mVideoAdapter == null) {
			if(mKey==0){
				((ListVideoDefaultAdapter)mAdapter).setmVideos(mPersonalPageDataProvider.getVideos());
			}else if(mKey==1){
				((PersonalUploadListAdapter)mAdapter).setmVideos(mPersonalPageDataProvider.getVideos());
			}
			
			mVideoAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			// Rows start animating in after a 500 ms delay.
			mVideoAdapter.setInitialDelayMillis(500);
			mVideoAdapter.setAbsListView(mLoadMoreVideos);
			mLoadMoreVideos.setAdapter(mVideoAdapter);
		} else {
			mVideoAdapter.notifyDataSetChanged();
		}
		mLoadMoreVideos.resetLoadState();
	}

	@Override
	protected void initData() {
		/* 个人空间数据获取 */
		mPersonalPageDataProvider = new PersonalPageDataProvider();
		mPersonalPageDataProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onBefore() {
						// The loading view appears only until a load returns data, since
						// mFirestKey is cleared only in that branch of onSuccess.
						if (mFirestKey) {
							showLoading();
						}
					}

					@Override
					public void onSuccess() {
						Activity activity = getActivity();
						if (activity != null && mPersonalPageDataProvider != null) {
							// Both tab labels show the totals from the response, e.g. a favorites
							// total of 12 renders as the collect string followed by "( 12 )".
							if (mPersonalPageDataProvider.hasData()) {
								initPersonalListData();
								mBtnCollections.setText(activity
										.getString(R.string.personal_collect)
										+ "( "
										+ mPersonalPageDataProvider
												.getFavoriteSum() + " )");
								mBtnWorks.setText(activity
										.getString(R.string.personal_video)
										+ "( "
										+ mPersonalPageDataProvider
												.getUploadSum() + " )");
								mFirestKey = false;
								mRlEpty.setVisibility(View.GONE);
							} else {
								initPersonalListData();
								mRlEpty.setVisibility(View.VISIBLE);
							}
							hideLoading();
							// After the first success, onNetworkChange stops triggering reloads.
							mLoadDataFirst = false;
							onPageHidden();
							hideNetworkAnomaly();
						}
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType, JSONObject result) {
						// The network-error view appears only when no cached response exists and
						// the provider holds no data, so a list that is already filled stays
						// visible.
						if (!failureType.hasCache()
								&& !mPersonalPageDataProvider.hasData()) {
							showNetworkAnomaly();
						}
						// The toast is made only while mToastMessage is null, so it appears at
						// most once per fragment instance, and only after a load-more attempt.
						if (mPersonalPageDataProvider.hasMore()) {
							mLoadMoreVideos.finishLoading();
							Activity activity = getActivity();
							if (mToastMessage == null &&  mIsLoadMore && activity != null) {
								mToastMessage = Toast.makeText(activity, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
								mToastMessage.show();
							}
						}
						onPageHidden();
					}

				});
	}

	@Override
	protected void loadData() {
		// No startKey is sent, so this requests the first page; handleRefresh builds the same
		// request.
		RequestParams params = new RequestParams();
		params.put("uid", mUid);
		params.put("type", mType);
		mPersonalPageDataProvider.loadData("user-show.html",
				0, params);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/*
	 * 在滑动过程中触发 第一个可见条目的下标，窗口中可见全部条目的条数，整个数据的总长度
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int scrollY = getScrollY();
		if (mMinHeaderTranslation == 0) {
			mMinHeaderTranslation = mTabs.getHeight() - mRlInfo.getHeight();
		}
		// 如果可见的列表就是当前对应的列表进行头顶的移动
		if (mFragmentViewPage.getCurrentItem() == mKey) {
			// The translation is minus the scroll offset, floored at mMinHeaderTranslation, e.g.
			// with a minimum of -400 a scrollY of 300 gives -300 and a scrollY of 500 gives -400.
			mRlInfo.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
		}
	}

	/**
	 * 获取Y值
	 */
	public int getScrollY() {
		int scrollY = 0;
		// Estimates the scroll offset from the first child only, treating every row before it as
		// that child's height. E.g. first visible position 2, child height 200, top -50 and
		// placeholder height 600 give 50 + 400 + 600 = 1050, and it returns 0 when the list has no
		// children.
		View firstView = mLoadMoreVideos.getChildAt(0);
		if (firstView != null) {
			// 第一个可见元素的position
			int firstVisiblePosition = mLoadMoreVideos
					.getFirstVisiblePosition();
			// 第一个可见元素距离父容器的顶部的距离
			int top = firstView.getTop();
			int headerHeight = 0;
			if (firstVisiblePosition >= 1) {
				headerHeight = mPlaceHolderView.getHeight();
			}
			scrollY = -top + firstView.getHeight() * firstVisiblePosition
					+ headerHeight;
		}
		return scrollY;
	}

	/**
	 * 获取ListView位置
	 * 
	 * @return VideosListPossion
	 */
	public VideosListPossion getListPosition() {
		// Returns the first visible position and its top offset, or the stored mListPosition when
		// there is no list or no child to measure.
		VideosListPossion possion;
		if (mLoadMoreVideos != null) {
			View firstView = mLoadMoreVideos.getChildAt(0);
			if (firstView != null) {
				possion = new VideosListPossion(
						mLoadMoreVideos.getFirstVisiblePosition(),
						firstView.getTop());
			} else {
				possion = mListPosition;
			}
		} else {
			possion = mListPosition;
		}
		return possion;
	}

	/**
	 * 设置ListView位置
	 * 
	 * @param updatePossion
	 */
	@TargetApi(21)
	public void setListPossion(VideosListPossion updatePossion) {
		// Stored first so that getListPosition's fallback returns the incoming position when the
		// list has no children.
		mListPosition = updatePossion;
		VideosListPossion listPossion = getListPosition();
		if (updatePossion != null && mLoadMoreVideos != null
				&& listPossion != null && mLoadMoreVideos.getCount() >= 1) {
			// An incoming position at the top whose offset differs from the minimum header
			// translation is copied exactly. Otherwise, if this list sits at its top, it is
			// scrolled to the minimum header translation, e.g. -400, so its header stays collapsed
			// like the other list's.
			if (updatePossion.getPosition() <= 0
					&& updatePossion.getTop() != mMinHeaderTranslation) {
				mLoadMoreVideos.setSelectionFromTop(0,
						updatePossion.getTop());
			} else if (listPossion.getPosition() == 0) {
				mLoadMoreVideos.setSelectionFromTop(0,
						mMinHeaderTranslation);
			}
		}
	}

	@Override
	public ViewGroup getContentContainer() {
		// The container for the loading and error views is looked up in the activity's layout, not
		// in this fragment's view.
		return (ViewGroup) getActivity().findViewById(R.id.loadMainframe);
	}

	@Override
	protected void handleRefresh() {
		RequestParams params = new RequestParams();
		params.put("uid", mUid);
		params.put("type", mType);
		/* 下拉刷新 */
		mPersonalPageDataProvider.loadData("user-show.html",
				0, params);
	}

	/**
	 * 设置Fragment显示
	 */
	public void fragmentShowVisibility() {
		if (mLoadMoreVideos != null) {
			// Does nothing if initViews has not yet assigned the list.
			mLoadMoreVideos.switchFooterToEnd();
		}
	}
	/**
	 * Decoded in initViews for the empty-page image and recycled in onDestroy.
	 */
	Bitmap mBgBitmap = null;
	@Override
	public void onDestroy() {
		if (mBgBitmap != null && !mBgBitmap.isRecycled()){
	    	   mBgBitmap.recycle();
	    	   mBgBitmap=null;  
		}
		super.onDestroy();
	}

	@Override
	public void onNetworkChange(NetworkState networkState) {
		// A regained connection reloads the first page only if no load has succeeded yet.
		if (networkState !=NetworkState.NONE && mLoadDataFirst){
			handleRefresh();
		}
	}
}
