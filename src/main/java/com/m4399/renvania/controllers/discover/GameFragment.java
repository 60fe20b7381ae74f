/*
 * Shows one game's detail page. A header shows name, intro, icon, picture, star rating and video
 * count, beside a recommended-video button and a two-tab pager of GameVideoListFragment pages: hot
 * at index 0, new at index 1. The game id and selected tab come from the launching intent or,
 * after recreation, from the saved state. loadData and handleRefresh both request
 * "game-detail.html" with that id, and the provider's listener fills the header. The tab state
 * lives in pageKey, the pager's current item and the underline and text styling. Tab clicks set
 * all three, and a swipe that settles on another page forwards to the matching tab's click
 * handler.
 */
package com.m4399.renvania.controllers.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.FragmentViewPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.GameDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.m4399.renvania.util.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏频道页
 */
public class GameFragment extends BaseFragment implements OnNetworkChangeListener {

    private String TAG = "GameFragment";
    private RoundedImageView ivGameIcon;
    private RatingBar ratingBar;
    private TextView tvGameIntro, tvGameName, tvCount;
    private GameDataProvider mGameDataProvider;
    /**
     * Read by onBefore and onSuccess; nothing here sets it to false, so each load shows the
     * loading view and refills the header.
     */
    private boolean firstKey = true;
    private ImageView ivShow;
    /**
     * Sent as the request parameter; stays 0 when neither the intent nor the saved state supplies
     * it.
     */
    private int gameId;
    private String gameName;
    private TextView tvTitle;
    private ViewPager mFragmentViewPage;
    /**
     * The hot and new list fragments at indices 0 and 1. The pager adapter and the scroll listener
     * both index into it by pager position.
     */
    private List<BaseFragment> mFragments;
    private FragmentViewPagerAdapter mRedioPagerAdapter;
    private GameVideoListFragment mHotGameListFrament;
    private GameVideoListFragment mNewGameListFrament;
    private View viewLineHot, viewLineNew;
    private LinearLayout llNew, llHot;
    private TextView tvHot, tvNew;
    private ImageView imgPress;
    /**
     * The page last settled on. Its list position is handed to the next page, and it is told when
     * it becomes visible.
     */
    private GameVideoListFragment mCurrentFragment;
    // 页面加载后是否还未刷新过数据
    private boolean mLoadDataFirst = true;
    /**
     * Selected tab, 0 for hot and 1 for new. It is saved across recreation and picks both the
     * styling and the initial pager page.
     */
    private int pageKey = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.m4399_fragment_game, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so initIntentData can restore the tab and game from the bundle instead of the
        // intent after recreation.
        outState.putInt("pageKey", pageKey);
        outState.putInt("gameId", gameId);
        outState.putString("gameName", gameName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        initPages();
        // On a restored instance, the tab styling is applied again after initPages has set the
        // pager page.
        if (savedInstanceState != null) {
            if (pageKey == 0) {
                viewLineNew.setVisibility(View.INVISIBLE);
                viewLineHot.setVisibility(View.VISIBLE);
                tvHot.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));
                tvNew.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));
            } else if (pageKey == 1) {
                viewLineHot.setVisibility(View.INVISIBLE);
                viewLineNew.setVisibility(View.VISIBLE);
                tvHot.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));
                tvNew.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));
            }
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            // Marks a restored instance so that initPages selects the saved page instead of page 0.
            key = false;
            // Each read falls back to the current field, so a missing entry leaves pageKey and
            // gameId at 0 and gameName unchanged.
            pageKey = savedInstanceState.getInt("pageKey", pageKey);
            gameId = savedInstanceState.getInt("gameId", gameId);
            gameName = savedInstanceState.getString("gameName", gameName);
        } else {
            // 0 when the extra is absent; a missing name leaves gameName null, and tvTitle then
            // shows empty text.
            gameId = intent.getIntExtra("gameId", 0);
            gameName = intent.getStringExtra("gameName");
        }
    }

    @Override
    protected void initViews() {
        tvHot = (TextView) getView().findViewById(R.id.tvhot);
        tvNew = (TextView) getView().findViewById(R.id.tvnew);
        tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        tvCount = (TextView) getView().findViewById(R.id.tv_count);
        tvGameName = (TextView) getView().findViewById(R.id.tv_gamename);
        tvGameIntro = (TextView) getView().findViewById(R.id.tv_gameintro);
        ivGameIcon = (RoundedImageView) getView().findViewById(R.id.img_gameic);
        ratingBar = (RatingBar) getView().findViewById(R.id.ratingBar1);
        viewLineHot = getView().findViewById(R.id.view_line_hot);
        viewLineNew = getView().findViewById(R.id.view_line_new);
        imgPress = (ImageView) getView().findViewById(R.id.img_press);
        ivShow = (ImageView) getView().findViewById(R.id.img_gameshow);
        mFragmentViewPage = (ViewPager) getView().findViewById(R.id.game_pager);
        llHot = (LinearLayout) getView().findViewById(R.id.ll_hot);
        llNew = (LinearLayout) getView().findViewById(R.id.ll_new);
        tvTitle.setText(gameName);
        // The selected tab gets the visible underline and the cheng_FDB300 color; the other gets a
        // hidden underline and hui_888888. A pageKey other than 0 or 1 leaves the layout's default
        // styling.
        if (pageKey == 0) {
            viewLineNew.setVisibility(View.INVISIBLE);
            viewLineHot.setVisibility(View.VISIBLE);
            tvHot.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));
            tvNew.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));
        } else if (pageKey == 1) {
            viewLineHot.setVisibility(View.INVISIBLE);
            viewLineNew.setVisibility(View.VISIBLE);
            tvHot.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));
            tvNew.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));
        }

        imgPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a load has delivered a recommended video do nothing; the video is
                // read again after the check.
                if (getActivity() == null || mGameDataProvider.getGameVideo() == null) {
                    return;
                }
                Video video = mGameDataProvider.getGameVideo();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("videoName", video.getVideoName());
                MobclickAgent.onEvent(getActivity(), "game_recommend_video_click", map);
                PlayVideoActivity.enterActivity(getActivity(), video.getId(),
                        video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGameName());
            }
        });
        // Sets pager page, pageKey and styling together. The scroll listener also calls this
        // through callOnClick, so a swipe to hot logs the same tab event.
        llHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "game_tabs_hot_click");
                    viewLineNew.setVisibility(View.INVISIBLE);
                    viewLineHot.setVisibility(View.VISIBLE);
                    // When the pager is on another page, this starts a settle that reaches the
                    // scroll listener.
                    mFragmentViewPage.setCurrentItem(0);
                    pageKey = 0;
                    tvHot.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));
                    tvNew.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));

                }
            }
        });
        llNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "game_tabs_new_click");
                    viewLineHot.setVisibility(View.INVISIBLE);
                    viewLineNew.setVisibility(View.VISIBLE);
                    mFragmentViewPage.setCurrentItem(1);
                    pageKey = 1;
                    tvHot.setTextColor(getActivity().getResources().getColor(R.color.hui_888888));
                    tvNew.setTextColor(getActivity().getResources().getColor(R.color.cheng_FDB300));

                }
            }
        });
    }

    /**
     * False for a restored instance; initPages then picks the page from pageKey instead of always
     * opening hot.
     */
    private boolean key = true;

    private void initPages() {
        mFragments = new ArrayList<BaseFragment>();
        mHotGameListFrament = new GameVideoListFragment(0);
        mNewGameListFrament = new GameVideoListFragment(1);
        // The order of these adds fixes the pager indices that pageKey and the tab handlers rely
        // on: hot is 0, new is 1.
        mFragments.add(mHotGameListFrament);
        mFragments.add(mNewGameListFrament);
        mRedioPagerAdapter = new FragmentViewPagerAdapter(
                getActivity().getSupportFragmentManager(), mFragments);
        mFragmentViewPage.setAdapter(mRedioPagerAdapter);
        // A fresh start always opens hot. A restored instance opens new only when pageKey is 1,
        // and any other value falls back to hot. mCurrentFragment is set to match, so the first
        // swipe compares against the right page.
        if (key) {
            mFragmentViewPage.setCurrentItem(0);
            mCurrentFragment = mHotGameListFrament;
        } else {
            if (!key && pageKey == 1) {
                mFragmentViewPage.setCurrentItem(1);
                mCurrentFragment = mNewGameListFrament;
            } else {
                mFragmentViewPage.setCurrentItem(0);
                mCurrentFragment = mHotGameListFrament;
            }
        }
        mFragmentViewPage
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1,
                                               int arg2) {
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // On SETTLING the pager already reports the page it is heading to, so the
                        // lookup below gets the destination page.
                        if (state == ViewPager.SCROLL_STATE_SETTLING) {

                            // The cast holds because initPages fills mFragments only with
                            // GameVideoListFragment instances.
                            GameVideoListFragment fragment = (GameVideoListFragment) mFragments
                                    .get(mFragmentViewPage.getCurrentItem());
                            // Runs only on a real page change. The new page takes the old page's
                            // list position; for example, hot scrolled to item 12 and then swiped
                            // to new makes new start at 12. The matching tab handler then syncs
                            // pageKey and the styling.
                            if (mCurrentFragment != fragment) {
                                fragment.setListPossion(mCurrentFragment
                                        .getListPosition());
                                if (mFragmentViewPage.getCurrentItem() == 0) {
                                    llHot.callOnClick();
                                } else {
                                    llNew.callOnClick();
                                }
                            }
                            mCurrentFragment = fragment;
                        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // Once scrolling stops, the settled page is told it is now showing.
                            mCurrentFragment.fragmentShowVisibility();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        mGameDataProvider = new GameDataProvider();
        mGameDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onSuccess() {
                // hideLoading runs only when there is data; an empty response leaves whatever
                // onBefore showed.
                if (mGameDataProvider.hasData()) {
                    if (firstKey) {
                        initGame();
                    }
                    GameFragment.this.hideLoading();
                }
                // Set even without data, so after any success network changes stop triggering
                // reloads.
                mLoadDataFirst = false;
                GameFragment.this.onPageHidden();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // With cache no error view is shown; in both cases mLoadDataFirst stays true, so a
                // later network change retries.
                if (!failureType.hasCache()) {
                    GameFragment.this.showNetworkAnomaly();
                }
                GameFragment.this.onPageHidden();
            }

            @Override
            public void onBefore() {
                if (firstKey) {
                    GameFragment.this.showLoading();
                }
            }
        });
    }

    @Override
    public void loadData() {
        RequestParams paramsGame = new RequestParams();
        // 0 when no id was passed in.
        paramsGame.put("gameId", gameId);
        mGameDataProvider.loadData("game-detail.html", 0,
                paramsGame);
    }

    public void initGame() {
        Game game = mGameDataProvider.getGame();
        // For example, a count of 25 shows "25个经典视频".
        tvCount.setText(game.getVideoCount() + "个经典视频");
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to setText.
        tvGameName.setText("" + game.getGameName());
        tvGameIntro.setText("" + game.getGameIntro());
        ImageUtil.displayImage(game.getPictureURL(), ivShow);
        ImageUtil.displayImage(game.getGameIconURL(), ivGameIcon);
        ratingBar.setRating(game.getStarCount());
        // A zero star count hides the bar entirely instead of showing empty stars.
        if (game.getStarCount() == 0) {
            ratingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // Loading and error views are placed in the fl_load container rather than the whole root
        // view.
        return (ViewGroup) getView().findViewById(R.id.fl_load);
    }

    @Override
    protected void handleRefresh() {
        // Same request as loadData; used for the network-recovery reload.
        RequestParams paramsGame = new RequestParams();
        paramsGame.put("gameId", gameId);
        mGameDataProvider.loadData("game-detail.html", 0,
                paramsGame);

    }

    /**
     * 手机网络状态变化监听
     */
    @Override
    public void onNetworkChange(NetworkState networkState) {
        // Reloads only when some connection exists and no load has succeeded yet; after a success,
        // network changes are ignored.
        if (networkState != NetworkState.NONE && mLoadDataFirst) {
            handleRefresh();
        }
    }
}
