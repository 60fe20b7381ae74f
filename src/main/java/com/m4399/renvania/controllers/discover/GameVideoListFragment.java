/*
 * Shows one tab of a game's video list inside a pager whose pages share a header view owned by the
 * activity: hot videos when the key is 0, new videos when it is 1. A GameListDataProvider fetches
 * pages from game-videoList.html, and its listener callbacks bind the adapter, hide the loading
 * views and report failures. The list footer asks for further pages using the provider's start
 * key. As the list scrolls, a placeholder header row reserves space for the shared header, which
 * slides up until only its tab strip stays visible. The provider is created in initData, so
 * loadData, handleRefresh and the list listeners need it to exist first.
 */
package com.m4399.renvania.controllers.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameHotVideoAdapter;
import com.m4399.renvania.adapter.GameNewVideoAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.GameListDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideosListPossion;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.m4399.renvania.view.LoadMoreListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * The lint rule is suppressed because of the keyed constructor; the key is also written to the
 * saved state, so a copy rebuilt through the empty constructor gets it back in initIntentData.
 */
@SuppressLint("ValidFragment")
public class GameVideoListFragment extends BaseFragment implements
        AbsListView.OnScrollListener, OnNetworkChangeListener {
    private static final String TAG = "GameVideoListFragment";

    private ViewPager mFragmentViewPage;
    private View mGameHead;
    private View mPlaceHolderView;
    private View mTabView;
    /**
     * Lowest translation allowed for the shared header: the tab strip height minus the placeholder
     * height. If the tab strip is 50 and the placeholder is 300, this is -250, which leaves only
     * the tabs showing.
     */
    private int mMinHeaderTranslation;

    private GameListDataProvider mGameListDataProvider;
    private LoadMoreListView mLoadMoreVideos;
    private BaseAdapter mAdapter;
    private SwingBottomInAnimationAdapter mVideoAdapter;
    private VideosListPossion mListPosition;

    /**
     * Stays true until the first load finishes; while true, onBefore shows the full loading view.
     */
    private boolean mFirstKey = true;
    /**
     * Stays true until a load succeeds; while true, a returning network triggers a refresh.
     */
    private boolean mLoadDataFirst = true;
    /**
     * Set once a footer load-more has started, so the failure toast is kept for load-more requests
     * rather than the first load.
     */
    private boolean mIsLoadMore = false;
    private Toast mToastMessage = null;

    private int gameId;
    private String gameName;
    private String mType;

    private int mKey;

    public GameVideoListFragment() {
    }

    public GameVideoListFragment(int key) {
        this.mKey = key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.m4399_fragment_game_video_list, container, false);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mType is not saved because initViews derives it again from mKey.
        outState.putInt("mKey", mKey);
        outState.putInt("gameId", this.gameId);
        outState.putString("gameName", this.gameName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            // The current field values act as defaults, so a key given to the constructor survives
            // a bundle that lacks it.
            mKey = savedInstanceState.getInt("mKey", mKey);
            gameId = savedInstanceState.getInt("gameId", gameId);
            gameName = savedInstanceState.getString("gameName", gameName);
        } else {
            // Without saved state the game comes from the activity intent; a missing id becomes 0
            // and a missing name becomes null.
            gameId = intent.getIntExtra("gameId", 0);
            gameName = intent.getStringExtra("gameName");
        }
    }

    @Override
    protected void initViews() {
        mLoadMoreVideos = (LoadMoreListView) getView().findViewById(
                R.id.lv_gemevideos);
        
        // The pager and the game head are looked up in the activity, not in this fragment's view,
        // because every page shares them.
        mFragmentViewPage = (ViewPager) getActivity().findViewById(R.id.game_pager);
        
        // Key 0 selects the hot adapter with type "hits", and key 1 selects the new adapter with
        // type "new"; the type is sent with every request.
        if (mKey == 0) {
            mAdapter = new GameHotVideoAdapter(getActivity());
            mType = "hits";
        } else if (mKey == 1) {
            mAdapter = new GameNewVideoAdapter(getActivity());
            mType = "new";
        }
        mGameHead = getActivity().findViewById(R.id.game_head);
        mPlaceHolderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.m4399_view_game_list_header_placeholder,
                mLoadMoreVideos, false);
        // The placeholder becomes list position 0, so item positions are shifted by one and scroll
        // math adds its height.
        mLoadMoreVideos.addHeaderView(mPlaceHolderView);
        mLoadMoreVideos.setOnScrollListener(this);

        mTabView = mGameHead.findViewById(R.id.ll_tab_visible);

        mMinHeaderTranslation = mTabView.getLayoutParams().height
                - mPlaceHolderView.getLayoutParams().height;

        mLoadMoreVideos.setOnLoadMoreListener(new LoadMoreListView.OnListLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mKey == 0) {
                    MobclickAgent
                            .onEvent(getActivity(), "game_hot_list_load");
                } else if (mKey == 1) {
                    MobclickAgent
                            .onEvent(getActivity(), "game_new_list_load");
                }
                if (mGameListDataProvider.hasMore()) {
                    // 显示"加载更多"，并且加载更多远程数据
                    mIsLoadMore = true;
                    RequestParams params = new RequestParams();
                    // Passing the provider's start key asks for the page that follows those
                    // already loaded.
                    params.put("startKey",
                            mGameListDataProvider.getStartKey());
                    params.put("gameId", gameId);
                    params.put("type", mType);
                    mGameListDataProvider.loadData("game-videoList.html", 0,
                            params);
                    mListPosition = getListPosition();
                } else {
                    // 显示"没有更多数据"
                    mLoadMoreVideos.setNoMoreData();
                    onPageHidden();
                }
            }
        });

        mLoadMoreVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. The bounds check on position - 1 skips any row
                // past the loaded videos, such as the footer.
                if (position >= 1) {
                    if (mKey == 0) {
                        MobclickAgent
                                .onEvent(getActivity(), "game_hot_videos_click");
                    } else if (mKey == 1) {
                        MobclickAgent
                                .onEvent(getActivity(), "game_new_videos_click");
                    }
                    if (position - 1 < mGameListDataProvider.getVideos().size()) {
                        Video video = mGameListDataProvider.getVideos().get(position - 1);
                        PlayVideoActivity.enterActivity(getActivity(), video.getId(),
                                video.getVideoName(), video.getVideoPath(),
                                video.getPictureURL(), video.getGameName());
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        mGameListDataProvider = new GameListDataProvider();
        mGameListDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onSuccess() {
                // The adapter is bound only when data exists; flags and loading views are cleared
                // either way.
                if (mGameListDataProvider.hasData()) {
                    initGameListData();
                    mFirstKey = false;
                }
                mLoadDataFirst = false;
                hideLoading();
                onPageHidden();
                hideNetworkAnomaly();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType,
                                  JSONObject result) {
                // The anomaly view appears only when there is neither cached data nor loaded data;
                // a failure with something to show keeps the list.
                if (!failureType.hasCache() && !mGameListDataProvider.hasData()) {
                    showNetworkAnomaly();
                }
                if (mGameListDataProvider.hasMore()) {
                    mLoadMoreVideos.finishLoading();
                    // mToastMessage is never cleared, so this toast shows at most once per
                    // fragment instance, and only after a load-more, while attached.
                    if (mToastMessage == null && mIsLoadMore && getActivity() != null) {
                        mToastMessage = Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置",
                                Toast.LENGTH_SHORT);
                        mToastMessage.show();
                    }
                }
                mFirstKey = false;
                onPageHidden();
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
        // No start key is sent, so this asks for the first page; handleRefresh sends the same
        // request.
        RequestParams paramsGame = new RequestParams();
        paramsGame.put("gameId", gameId);
        paramsGame.put("type", mType);
        mGameListDataProvider.loadData("game-videoList.html", 0, paramsGame);
    }

    private void initGameListData() {
        // On the first load, the adapter is given the provider's list and wrapped in a bottom-in
        // animation with a 500 ms initial delay. Later loads only call notifyDataSetChanged on the
        // existing wrapper.
        if (mVideoAdapter == null) {
            if (mKey == 0) {
                ((GameHotVideoAdapter) mAdapter).setmVideos(mGameListDataProvider.getVideos());
            } else if (mKey == 1) {
                ((GameNewVideoAdapter) mAdapter).setmVideos(mGameListDataProvider.getVideos());
            }
            mVideoAdapter = new SwingBottomInAnimationAdapter(mAdapter);
            mVideoAdapter.setInitialDelayMillis(500);
            mVideoAdapter.setAbsListView(mLoadMoreVideos);
            mLoadMoreVideos.setAdapter(mVideoAdapter);
        } else {
            mVideoAdapter.notifyDataSetChanged();
        }
        // Resets the footer's load state so the next scroll to the end can trigger another
        // load-more.
        mLoadMoreVideos.resetLoadState();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = getScrollY();
        // Only the page currently shown in the pager moves the shared header, so scroll events
        // from the other page are ignored.
        if (mFragmentViewPage.getCurrentItem() == mKey) {
            // The header follows the scroll but stops at mMinHeaderTranslation. With a minimum of
            // -250, a scroll of 100 gives -100 and a scroll of 400 gives -250.
            mGameHead.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * ListView滑动距离
     */
    public int getScrollY() {
        View c = mLoadMoreVideos.getChildAt(0); // this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mLoadMoreVideos.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }
        // The first visible row's height is used for every row above it. Example: first visible
        // position 3, row height 200, top -50 and placeholder height 300 give 50 + 600 + 300 =
        // 950.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * 在ListView滚动的时候采用这种方法
     */
    public VideosListPossion getListPosition() {
        // Returns the live first-visible position and top offset, or the last stored mListPosition
        // when the list or its rows are not there yet.
        if (mLoadMoreVideos != null) {
            View c = mLoadMoreVideos.getChildAt(0); // this is the first visible row
            if (c == null) {
                return mListPosition;
            }
            return new VideosListPossion(mLoadMoreVideos.getFirstVisiblePosition(), c.getTop());
        }
        return mListPosition;
    }

    @TargetApi(21)
    public void setListPossion(VideosListPossion updatePossion) {
        // The incoming position is stored before any check, so getListPosition can return it while
        // this list is empty.
        mListPosition = updatePossion;
        VideosListPossion listPossion = getListPosition();
        if (updatePossion == null || mLoadMoreVideos == null || listPossion == null) {
            return;
        }
        // If the incoming position is at the top and the header is only partly collapsed, this
        // list takes the same offset. If not, and this list is itself at the top, it scrolls to
        // the collapsed offset so its content lines up with the header.
        if (updatePossion.getPosition() <= 0 &&
                updatePossion.getTop() != mMinHeaderTranslation) {
            mLoadMoreVideos.setSelectionFromTop(0, updatePossion.getTop());
        } else if (listPossion.getPosition() == 0) {
            mLoadMoreVideos.setSelectionFromTop(0, mMinHeaderTranslation);
        }
    }


    @Override
    public ViewGroup getContentContainer() {
        // Names the container that the base class uses for its loading and error views.
        return (ViewGroup) getView().findViewById(R.id.loadMainframe);
    }

    @Override
    protected void handleRefresh() {
        RequestParams paramsGame = new RequestParams();
        paramsGame.put("gameId", gameId);
        paramsGame.put("type", mType);
        mGameListDataProvider.loadData("game-videoList.html", 0, paramsGame);
    }

    @Override
    public void onNetworkChange(NetworkState networkState) {
        // The list is reloaded only when a network comes back and no load has ever succeeded; once
        // data has loaded, network changes are ignored.
        if (networkState != NetworkState.NONE) {
            if (mLoadDataFirst) {
                handleRefresh();
            }
        }
    }

    public void fragmentShowVisibility() {
        // Does nothing if called before initViews has found the list.
        if (mLoadMoreVideos != null) {
            mLoadMoreVideos.switchFooterToEnd();
        }
    }
}
