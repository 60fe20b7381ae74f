/*
 * Shows one game's page: a header with icon, blurred banner, counts and subscribe button, a
 * horizontal row of top users, and stacked live and video modules built from server data.
 * Arguments are read first, then views and three data providers are set up, and lazyLoad fires all
 * three requests plus a subscription check; refresh repeats that path. Each provider's callback
 * fills only its own part of the screen, and only the block provider drives the loading view. A
 * login started from the subscribe button is carried through the loginSuccess event back to an
 * automatic subscribe.
 */
package com.m4399.renvania.controllers.game;

import com.renvania.media.library.listener.OnSingleClickListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.VideoGridAdapter;
import com.m4399.renvania.adapter.LiveGridAdapter;
import com.m4399.renvania.adapter.TalentAdapter;
import com.m4399.renvania.adapter.base.AdapterBase;
import com.m4399.renvania.adapter.base.GridSpacingDecoration;
import com.m4399.renvania.storage.AppPreferences;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.game.BlockDataProvider;
import com.m4399.renvania.dataprovider.game.GameDetailDataProvider;
import com.m4399.renvania.dataprovider.game.StarUserDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameTabInfo;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.SubscriptionManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.util.SubscribeUtil;
import com.m4399.renvania.util.NumberFormatUtil;
import com.m4399.renvania.widget.GridViewEx;
import com.renvania.media.library.glide.ImageProvide;
import com.renvania.media.library.util.ImageUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GameTabContentFragment extends BaseDelayFragment {
    private static final String TAG = "GameTabContentFragment";

    @BindView(R.id.fl_load)
    FrameLayout mFlLoad;
    @BindView(R.id.tv_living_count)
    TextView mTvLivingCount;
    @BindView(R.id.tv_playCount)
    TextView mTvPlayCount;
    @BindView(R.id.tv_videoCount)
    TextView mTvVideoCount;
    @BindView(R.id.tv_subscriptionCount)
    TextView mTvSubscriptionCount;
    @BindView(R.id.bt_subscription)
    Button mBtnSubscription;
    @BindView(R.id.ll_module)
    LinearLayout mLlModule;
    @BindView(R.id.ll_talent)
    View llTalent;
    @BindView(R.id.rv_game_talent)
    RecyclerView mLvGameTalent;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_header_pic)
    ImageView mIvHeader;
    @BindView(R.id.riv_game_icon)
    ImageView mRivGameIcon;

    private TalentAdapter talentAdapter;

    private GameDetailDataProvider gameDetailProvider;
    private StarUserDataProvider starUserProvider;
    private int gameId;
    private String gameName;
    /**
     * Displayed subscriber total, seeded from the server count plus 100 and then moved by one on
     * each subscribe or unsubscribe result.
     */
    private int subscriptionCount = 0;
    /**
     * Mirrors the subscribe button's selected state; the click handler reads it to choose
     * subscribe or unsubscribe, and onDestroy reads it to record a visit time.
     */
    private boolean subscribed = false;
    /**
     * Set on any subscribe-button tap, so onDestroy asks the subscription list to refresh.
     */
    private boolean subscriptionChanged = false;
    private boolean firstLoad = true;
    /**
     * True between a tap made while logged out and the next subscription check result, which
     * clears it and subscribes if needed.
     */
    private boolean loggedInRefresh = false;
    private AppPreferences appPreferences;
    private View talentIntroView;
    private LoginManager loginManager;
    private SubscriptionManager subscriptionManager;
    private BlockDataProvider blockProvider;
    private LayoutInflater inflater;
    /**
     * One tab entry per video module, in display order, handed to GameVideoActivity; rebuilt on
     * every render.
     */
    private ArrayList<GameTabInfo> tabInfos;
    /**
     * From the arguments; the talent intro overlay can appear only when this is true.
     */
    private boolean showTalentIntro;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so login events reach the fragment for
        // its whole lifetime, not only while its view is visible.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (null != eventMessage) {
            String action = eventMessage.getAction();
            // The flag is set only by the subscribe button, so the check that follows subscribes
            // automatically if the user is not yet subscribed.
            if ("loginSuccess".equals(action)) {
                checkSubscription();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.m4399_fragment_game_tab_content, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        initSubscriptionListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The overlay is hidden, not removed; showTalentIntro will not bring it back because its
        // stub is already gone.
        if (!isVisibleToUser) {
            setTalentIntroVisible(false);
        }
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // A missing gameId falls back to -1, which is still sent to the server as is.
        gameId = getArguments().getInt("gameId", -1);
        gameName = getArguments().getString("gameName");
        showTalentIntro = getArguments().getBoolean("showTalentIntro", false);
        appPreferences = AppPreferences.getInstance();
    }

    private void initSubscriptionListeners() {
        loginManager = new LoginManager(getActivity());

        subscriptionManager = new SubscriptionManager(getActivity());
        subscriptionManager.setSubscriptionStateListener(new SubscriptionManager.SubscriptionStateListener() {
            @Override
            public void onStateChecked(boolean isSubscribed) {
                GameTabContentFragment.this.setSubscribed(isSubscribed);
                if (isSubscribed) {
                    // Seconds since the epoch, the same unit onDestroy saves.
                    long timestamp = System.currentTimeMillis() / 1000;
                    SubscribeUtil.saveVisitTime(getActivity(), gameId, timestamp);
                }
                // Subscribe automatically after a login triggered by the subscribe button
                if (loggedInRefresh) {
                    loggedInRefresh = false;
                    if (!isSubscribed) {
                        subscriptionManager.subscribe(gameId + "");
                    }
                }
            }

            @Override
            public void onCheckFailed() {
                // A failed check hides the button entirely; only a later setSubscribed makes it
                // visible again.
                mBtnSubscription.setVisibility(View.GONE);
            }
        });
        subscriptionManager.setSubscribeListener(new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSubscribed() {
                setSubscribed(true);
                // Pre-increment so the label shows the new count, e.g. 125 becomes 126.
                mTvSubscriptionCount.setText(++subscriptionCount + "人订阅");
            }
        });
        subscriptionManager.setUnsubscribeListener(new SubscriptionManager.UnsubscribeListener() {
            @Override
            public void onUnsubscribed() {
                setSubscribed(false);
                // Pre-decrement, e.g. 126 becomes 125.
                mTvSubscriptionCount.setText(--subscriptionCount + "人订阅");
            }
        });
    }

    @Override
    protected void initViews() {
        // The loading view covers the content container until the block request succeeds.
        showLoading();
        inflater = LayoutInflater.from(activity);
        mTvTitle.setText(gameName);

        mLvGameTalent.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        talentAdapter = new TalentAdapter(getActivity());
        talentAdapter.setOnItemClickListener(new AdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setTalentIntroVisible(false);

                HashMap<String, String> map = new HashMap<String, String>();
                // Logged one-based: the first card is recorded as 第1个.
                map.put("位置", "第" + (position + 1) + "个");
                Analytics.onEvent("game_intelligent_list_click", map);

                // Reads the author from the provider's list rather than the adapter, so it depends
                // on the adapter holding that same list in the same order.
                PersonalActivity.enterActivity(getActivity(),
                        ((Video) starUserProvider.getTalentVideos().get(position)).getUserAuthor().getId());
            }
        });
        mLvGameTalent.setAdapter(talentAdapter);
        mLvGameTalent.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                HashMap<String, String> map = new HashMap<String, String>();
                // A positive horizontal velocity is logged as the finger moving left.
                if (velocityX > 0) {
                    //向左滑
                    Log.i(TAG, "手指左滑");
                    map.put("方向", "手指左滑");
                    Analytics.onEvent("game_intelligent_load", map);
                } else {
                    //向右滑
                    Log.i(TAG, "手指右滑");
                    map.put("方向", "手指右滑");
                    Analytics.onEvent("game_intelligent_load", map);
                }

                return false;
            }
        });

    }

    @Override
    protected void initData() {
        gameDetailProvider = new GameDetailDataProvider();
        // Detail failures are not reported; the header just stays as it was.
        gameDetailProvider.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (gameDetailProvider.hasData()) {
                    bindGameInfo(gameDetailProvider.getGame());
                }
            }

            @Override
            public void onFailure(Throwable error, String content, ApiResponse response, JSONObject result) {

            }
        });

        starUserProvider = new StarUserDataProvider();
        starUserProvider.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // An empty result hides the whole talent row; a non-empty one may also trigger the
                // one-time intro.
                if (starUserProvider.hasData()) {
                    talentAdapter.setData(starUserProvider.getTalentVideos());
                    llTalent.setVisibility(View.VISIBLE);
                    showTalentIntro();
                } else {
                    llTalent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content, ApiResponse response, JSONObject result) {
                // Cancelled requests do not switch to the error view.
                if (!response.isCanceled()) {
                    showNetworkAnomaly();
                }
            }
        });

        blockProvider = new BlockDataProvider();
        blockProvider.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                // Only this provider toggles the loading view, so the page appears once the module
                // blocks arrive, whatever the state of the other two requests.
                showLoading();
            }

            @Override
            public void onSuccess() {
                // The response can arrive after the fragment is detached; building modules then
                // would need an activity that is gone.
                if (activity == null || getActivity() == null || !isAdded()) {
                    return;
                }
                renderModules();
                firstLoad = false;
                hideLoading();
            }

            @Override
            public void onFailure(Throwable error, String content, ApiResponse response, JSONObject result) {
                if (!response.isCanceled()) {
                    showNetworkAnomaly();
                }
            }
        });
    }

    private void renderModules() {
        // Clearing both the list and the old views keeps a refresh from duplicating modules or tab
        // entries.
        tabInfos = new ArrayList<>();
        mLlModule.removeAllViews();

        // Modules go in a fixed order: live, popular, editor's picks, newest; an empty list skips
        // its module and, for videos, its tab entry too.
        if (!blockProvider.getLiveList().isEmpty()) {
            mLlModule.addView(createLiveModule());
        }
        if (!blockProvider.getHotVideos().isEmpty()) {
            mLlModule.addView(createVideoModule("人气视频", blockProvider.getHotVideos(), "hits"));
        }
        if (!blockProvider.getRecommendVideos().isEmpty()) {
            mLlModule.addView(createVideoModule("小编推荐", blockProvider.getRecommendVideos(), "prise"));
        }
        if (!blockProvider.getNewVideos().isEmpty()) {
            mLlModule.addView(createVideoModule("最新上传", blockProvider.getNewVideos(), "new"));
        }
    }

    private View createLiveModule() {
        View layout = inflater.inflate(R.layout.m4399_layout_game_live, null);
        ((TextView) layout.findViewById(R.id.tv_type)).setText("正在直播");

        final List<LiveInfo> liveInfos = blockProvider.getLiveList();
        // Fewer than four live items hides the more link but keeps its space, and the title row
        // then gets no click handler.
        if (liveInfos.size() < 4) {
            layout.findViewById(R.id.ctv_more).setVisibility(View.INVISIBLE);
        } else {
            layout.findViewById(R.id.ll_title).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Analytics.onEvent("game_more_live_click");

                    LiveLabelActivity.startWithBlock(getActivity(), gameId, 2, gameName);
                }
            });
        }

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(10.0f, 16.0f, false));
        final LiveGridAdapter liveAdapter = new LiveGridAdapter(false);
        liveAdapter.setData(liveInfos);
        recyclerView.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(new AdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("位置", String.valueOf(position + 1));
                Analytics.onEvent("game_live_videos_click", map);

                LiveInfo info = (LiveInfo) liveAdapter.getItem(position);
                // A missing item or a push id of 0 is treated as not ready yet and only shows a
                // toast.
                if (info != null && info.getPushId() != 0) {
                    LivePlayerActivity.enterActivity(getActivity(), info.getPushId());
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "正在加载中，请稍等");
                }
            }
        });
        return layout;
    }

    private View createVideoModule(final String title, List<Video> videos, final String type) {
        // Added before any click handler can run, so tabInfos already holds every module's entry
        // by the time a title is tapped.
        tabInfos.add(new GameTabInfo(title, type));

        View layout = inflater.inflate(R.layout.m4399_layout_game_video, null);

        // Same rule as the live module: under four videos, no more link and no title click.
        if (videos.size() < 4) {
            layout.findViewById(R.id.ctv_more).setVisibility(View.INVISIBLE);
        } else {
            layout.findViewById(R.id.ll_title).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("模块名称", title);
                    Analytics.onEvent("game_more_videos_click", map);
                    // Marks only the tapped module's tab as selected, e.g. tapping 最新上传 selects
                    // the new entry and clears hits and prise.
                    for (int index = 0; index < tabInfos.size(); index++) {
                        GameTabInfo info = tabInfos.get(index);
                        info.setSelected(type.equals(info.getType()));
                    }
                    GameVideoActivity.start(getActivity(), gameId, gameName, tabInfos);
                }
            });
        }

        ((TextView) layout.findViewById(R.id.tv_type)).setText(title);

        GridViewEx gridView = (GridViewEx) layout.findViewById(R.id.gv_video);
        final VideoGridAdapter videoAdapter = new VideoGridAdapter(activity, videos, type);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type other than the three known ones logs an empty event name.
                String eventName = "";
                switch (type) {
                    case "hits":
                        eventName = "game_hot_videos_click";
                        break;
                    case "prise":
                        eventName = "game_recommended_videos_click";
                        break;
                    case "new":
                        eventName = "game_new_videos_click";
                        break;
                    default:
                        break;
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("位置", String.valueOf(position + 1));
                Analytics.onEvent(eventName, map);

                Video video = (Video) videoAdapter.getItem(position);
                PlayVideoActivity.enterActivity(activity, video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
            }
        });
        return layout;
    }


    @Override
    protected void lazyLoad() {
        // All three requests carry the same single gameId parameter; each callback touches only
        // its own views.
        RequestParams params = new RequestParams();
        params.put("gameId", gameId);
        starUserProvider.loadData("game-starUser.html", 0, params);
        gameDetailProvider.loadData("game-detail.html", 0, params);
        blockProvider.loadData("game-block.html", 0, params);

        checkSubscription();
    }

    @Override
    public ViewGroup getContentContainer() {
        return mFlLoad;
    }

    @Override
    protected void handleRefresh() {
        // A refresh re-sends all three requests and re-checks the subscription, so modules are
        // rebuilt from scratch.
        lazyLoad();
    }

    private void bindGameInfo(final Game game) {
        ImageUtil.displayImage(activity, game.getIconURL(), mRivGameIcon, new ImageProvide.ImageRequestListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                // The banner is blurred from the same URL with radius 10, and only after the icon
                // has loaded.
                ImageUtil.doBlur(getActivity(), game.getIconURL(), mIvHeader, 10);
                return false;
            }

            @Override
            public boolean onException(Exception e) {
                return false;
            }
        });

        mTvLivingCount.setText(game.getLivingNum() + "场");
        // A count of zero hides the live label instead of showing 0场.
        mTvLivingCount.setVisibility(game.getLivingNum() > 0 ? View.VISIBLE : View.GONE);
        mTvPlayCount.setText(NumberFormatUtil.format(game.getTotalPlayTimes()));
        mTvVideoCount.setText(NumberFormatUtil.format(game.getVideoCount()) + "个");
        // Field and label both use the server count plus 100; e.g. a server count of 25 shows
        // 125人订阅 and later taps count from 125.
        subscriptionCount = game.getSubscriptionCount() + 100;
        mTvSubscriptionCount.setText(String.valueOf(game.getSubscriptionCount() + 100) + "人订阅");
    }

    private void checkSubscription() {
        // Both managers are set up in initFragment; a login event before that is ignored.
        if (loginManager == null || subscriptionManager == null) {
            return;
        }
        // Logged out is shown as not subscribed without asking the server.
        if (LoginManager.isLoggedIn()) {
            subscriptionManager.checkSubscription(gameId);
        } else {
            setSubscribed(false);
        }
    }

    private void setSubscribed(boolean subscribed) {
        // Any result makes the button visible again, undoing a hide from onCheckFailed.
        mBtnSubscription.setSelected(subscribed);
        mBtnSubscription.setVisibility(View.VISIBLE);
        this.subscribed = subscribed;

    }

    private void showTalentIntro() {
        if (getActivity() == null || appPreferences == null) return;
        // Shown at most once across launches: the preference is set the first time the overlay is
        // inflated, and only when the arguments asked for it.
        if (!appPreferences.getBoolean("show_talent_instruction", false) && showTalentIntro) {
            try {
                ViewStub vs = (ViewStub) getView().findViewById(R.id.vs_talent_intro);
                // After inflate the stub leaves the hierarchy, so a later call finds null and does
                // nothing.
                if (vs != null) {
                    talentIntroView = vs.inflate();
                    talentIntroView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTalentIntroVisible(false);
                        }
                    });
                    TextView tvKnow = (TextView) talentIntroView.findViewById(R.id.tv_know);
                    // setFlags replaces every paint flag with underline alone, so anti-aliasing is
                    // switched back on next.
                    tvKnow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvKnow.getPaint().setAntiAlias(true);
                    setTalentIntroVisible(true);
                    appPreferences.putBoolean("show_talent_instruction", true);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void setTalentIntroVisible(boolean isVisible) {
        if (talentIntroView != null) {
            talentIntroView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the overlay from still showing when the user comes back to the page.
        setTalentIntroVisible(false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Saves the leaving time in seconds, matching the time saved when the subscription was
        // confirmed.
        if (subscribed) {
            long endTimestamp = System.currentTimeMillis() / 1000;
            SubscribeUtil.saveVisitTime(getActivity(), gameId, endTimestamp);
        }

        // Lets the subscription list reload after any tap here, whether or not the request
        // succeeded.
        if (subscriptionChanged) {
            EventBus.getDefault().post(new EventMessage("refreshSubscriptionFragment"));
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面", "视频集合页");
        Analytics.onEvent("page_out", map);

        // Providers are released before the base class's own teardown.
        releaseDataProviders();
        super.onDestroy();
    }


    @OnClick(R.id.bt_subscription)
    public void onViewClicked() {
        // Ignores taps that arrive after the fragment has been detached.
        if (isAdded()) {
            subscriptionChanged = true;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("游戏名", gameName);
            if (LoginManager.isLoggedIn()) {
                // The manager is handed the current activity before each request.
                subscriptionManager.setActivity(getActivity());
                if (subscribed) {
                    map.put("操作类型", "取消订阅");
                    subscriptionManager.unsubscribe(gameId);
                } else {
                    map.put("操作类型", "订阅");
                    subscriptionManager.subscribe(gameId + "");
                }
            } else {
                map.put("操作类型", "订阅");

                // The subscribe happens later: loginSuccess calls checkSubscription, whose result
                // sees this flag.
                loggedInRefresh = true;
                loginManager.login();
            }

            // Logged for every tap; a logged-out tap is recorded as 订阅.
            Analytics.onEvent("game_button_subscription_click", map);
        }
    }
}
