/*
 * Shows one game's detail page: a collapsible header with the game logo, an optional download row,
 * a banner and a match marquee, plus a ViewPager whose live and video list pages are built from
 * the counts the detail response reports. lazyLoad sends the game-detail request through
 * GameDetailProvider and then syncs subscription state; onLastPageReached binds the header, banner
 * and matches, then either rebuilds the pages or refreshes the current one. The
 * add-to-often-played button works through MyGameManager, whose check, add and remove callbacks
 * update shared flags and post EventBus messages. A subscribe tapped while logged out is resumed
 * when the loginSuccess event arrives.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.MarqueeFactory;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.GameDetailProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameCenterGameInfo;
import com.m4399.renvania.entity.GameMatchItem;
import com.m4399.renvania.event.GameItem;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.MyGameManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.GameCenterUtil;
import com.m4399.renvania.util.JsonDataParser;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.GameMatchMarqueeAdapter;
import com.m4399.renvania.view.HotDisplayer;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏详情
 *
 */
public class GameDetailFragment extends BasePageDataFragment implements ViewPager.OnPageChangeListener,
        AppBarLayout.OnOffsetChangedListener {

    /**
     * Titles by page position, read by getPageTitle and by the analytics in onPageSelected.
     */
    private static final String[] TAB_TITLES = new String[]{
            "直播", "视频"};
    private int subscriptionCount = 0;
    private ImageView gameLogo;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private LinearLayout playGameLayout;
    private LinearLayout matchLayout;
    private View matchDivider;
    private ImageView matchIcon;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View moduleDivider;
    /**
     * Last state set by setSubscribed; it picks the button label and decides whether a tap adds or
     * removes.
     */
    private boolean subscribed = false;
    /**
     * Set by any tap on the button; onDestroy then posts refreshSubscriptionFragment.
     */
    private boolean subscribeRequested = false;
    private boolean subscribeEnabled;
    /**
     * Set when loginSuccess arrives while a subscribe is pending, so the next check result can
     * finish that subscribe.
     */
    private boolean loginSuccessReceived = false;
    /**
     * True from a tap made while logged out until the post-login check adds the game.
     */
    private boolean pendingSubscribe = false;
    private int gameId;
    private String gameName;
    /**
     * When true, the collapsing header is hidden and the first page selection does not refresh the
     * pages; when false, an add that finishes a post-login subscribe posts oftenGameAddFinish
     * instead of the usual subscribe messages.
     */
    private boolean hideToolbar = false;
    /**
     * Pages behind the adapter, live first and then video; refreshTabs clears and refills it, and
     * the adapter reads it directly.
     */
    private List<BaseGameMediaListFragment> mediaFragments;
    private GameLiveListFragment liveFragment;
    private GameVideoListFragment videoFragment;
    private PagerAdapter pagerAdapter;
    /**
     * Page the user is on; on a rebuild it is swapped for the new instance of the same type so the
     * pager can return to it.
     */
    private BaseGameMediaListFragment currentFragment;
    /**
     * Lets the first onPageSelected call run refreshTabs once.
     */
    private boolean pendingTabLoad = true;
    /**
     * True from sending the detail request until its data is bound, so setUserVisibleHint does not
     * run a second subscription check.
     */
    private boolean requestInFlight = false;
    private GameDetailProvider gameDetailProvider;
    private boolean firstSubscribeCheck = true;
    /**
     * Starts from the isMyGame argument, then takes the first check result; isSubscriptionChanged
     * compares it with subscribed.
     */
    private boolean isMyGame;
    private RadioGroup tabLayout;
    private String initialGameName;
    private HotDisplayer banner;
    private MarqueeView marqueeView;
    /**
     * Marks that the add in progress came from the post-login flow, so its success posts
     * oftenGameAddFinish.
     */
    private boolean addFinishPending = false;
    /**
     * Set by handleRefresh; the next updateSubscribeUi call clears it and returns without touching
     * the button.
     */
    private boolean refreshRequested;
    private TextView subscribeButton;
    /**
     * Gates syncSubscriptionState and the re-showing of the button, so only search entries query
     * subscription state on load.
     */
    private boolean fromSearch = false;
    private LoginManager loginManager;
    private MyGameManager myGameManager;
    private LinearLayout moduleLayout;
    private RadioButton liveTabButton;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_detail;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        initManagers();
    }

    private void initManagers() {
        loginManager = new LoginManager(getActivity());
        myGameManager = new MyGameManager(getActivity());
        // Check results drive the button and, after a login started from the button, complete the
        // subscribe the user asked for.
        myGameManager.setOnCheckListener(new MyGameManager.OnCheckListener() {
            @Override
            public void onChecked(boolean checked) {
                updateSubscribeUi(checked);
                if (checked) {
                    // Stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
                    UserUtil.setSubscribeTime(getActivity(), gameId, System.currentTimeMillis() / 1000L);
                }
                // 登录后若尚未订阅，继续完成登录前点击的订阅
                if (loginSuccessReceived && pendingSubscribe && !checked) {
                    myGameManager.addMyGame("" + gameId);
                    // Clearing the pending flag stops a later check from adding again;
                    // addFinishPending tells the add callback which messages to post.
                    pendingSubscribe = false;
                    addFinishPending = true;
                }
            }

            @Override
            public void onError() {
            }
        });
        myGameManager.setOnAddListener(new MyGameManager.OnAddListener() {
            @Override
            public void onSuccess() {
                // The button flips first; the remaining steps update the shared Game object and
                // notify other screens.
                setSubscribed(true);
                // A post-login add posts only oftenGameAddFinish and returns, so the Game's
                // checked flag and the gameAddSubscribe and GameItem messages are skipped for it.
                if (addFinishPending && !hideToolbar) {
                    EventBus.getDefault().post(new EventMessage("oftenGameAddFinish"));
                    addFinishPending = false;
                    return;
                }
                // The same Game instance is then posted in GameItem, so subscribers see its
                // updated checked flag.
                gameDetailProvider.getGame().setChecked(true);
                EventBus.getDefault().post(new EventMessage("gameAddSubscribe"));
                EventBus.getDefault().post(new GameItem(gameDetailProvider.getGame()));
            }
        });
        myGameManager.setOnRemoveListener(new MyGameManager.OnRemoveListener() {
            @Override
            public void onSuccess() {
                // Mirrors the add path: button label, Game flag, then gameCancelSubscribe and the
                // GameItem update.
                setSubscribed(false);
                gameDetailProvider.getGame().setChecked(false);
                EventBus.getDefault().post(new EventMessage("gameCancelSubscribe"));
                EventBus.getDefault().post(new GameItem(gameDetailProvider.getGame()));
            }
        });
    }

    @Override
    protected void initViews() {
        moduleLayout = (LinearLayout) findViewById(R.id.ll_module);
        banner = (HotDisplayer) findViewById(R.id.banner_view);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        tabLayout = (RadioGroup) findViewById(R.id.tab_layout);
        liveTabButton = (RadioButton) findViewById(R.id.rb_tab_live);
        subscribeButton = (TextView) findViewById(R.id.tv_add_to_often_game);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        gameLogo = (ImageView) findViewById(R.id.iv_game_logo);
        appBarLayout = (AppBarLayout) findViewById(R.id.apl);
        playGameLayout = (LinearLayout) findViewById(R.id.ll_play_game);
        matchLayout = (LinearLayout) findViewById(R.id.ll_match);
        matchDivider = findViewById(R.id.match_divider);
        matchIcon = (ImageView) findViewById(R.id.iv_match_icon);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        moduleDivider = findViewById(R.id.divider_module);
        // Page swipes and header collapse are reported to this fragment, which keeps the radio
        // tabs and pull-to-refresh in step.
        viewPager.addOnPageChangeListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        playGameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without download info from the detail response the row does nothing.
                GameCenterGameInfo info = gameDetailProvider.getDownloadInfo();
                if(info == null) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                // With the game center installed it opens the game there; otherwise the jump
                // switcher decides: 2 opens the info's web URL in ActiveDetailPageActivity, 1
                // starts downloading the game center, and any other value only logs the click.
                if (GameCenterUtil.isGameCenterInstalled(getActivity())) {
                    //安装
                    GameCenterUtil.openGameDetail(getActivity(), info.getGameId());
                    params.put("安卓游戏盒", "是");
                } else {
                    //未安装
                    params.put("安卓游戏盒", "否");
                    switch (info.getJumpSwitcher()) {
                        case 2:
                            ActiveDetailPageActivity.enterActivity(getActivity(), info.getWebUrl());
                            break;
                        case 1:
                            GameCenterUtil.downloadGameCenter(getActivity());
                            break;
                        default:
                            break;
                    }
                }
                AnalyticsUtil.trackEventWithParams("gamedetail_button_download_click", params);
            }
        });

        // Read once from the remote switches when the views are built.
        subscribeEnabled = SwitchManager.getInstance().isSwitchEnabled("android_game_detail_subscribe");

        mediaFragments = new ArrayList<>();
        // The header is hidden only at view creation; a later change to hideToolbar does not hide
        // it.
        if (hideToolbar) {
            collapsingToolbarLayout.setVisibility(View.GONE);
        }
        tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked radio's child index is used as the page index, so radio order in the
                // layout must match page order.
                int i = group.indexOfChild(group.findViewById(checkedId));
                viewPager.setCurrentItem(i);
                Map<String, String> params = new HashMap<String, String>();
                params.put("tab", i == 0 ? "直播" : "视频");
                AnalyticsUtil.trackEventWithParams("gamedetail_tab_click", params);
            }
        });
        subscribeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onSubscribeClick();
            }
        });
        // Hides the button up front for a game the caller marked as already added.
        hideSubscribeButtonIfMyGame();
    }

    /**
     * 订阅
     */
    private void onSubscribeClick() {
        // A tap after the fragment is detached is ignored, since the managers need the activity.
        if (!isAdded()) {
            return;
        }

        // Any tap, even one that leads to login, makes onDestroy post refreshSubscriptionFragment.
        subscribeRequested = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("游戏名", gameName);
        // Logged in, the tap toggles on subscribed; logged out, it always counts as a subscribe,
        // and pendingSubscribe makes the loginSuccess handler check and then add.
        if (LoginManager.isLogin()) {
            // The manager's activity is refreshed before each call so its requests use the current
            // host.
            myGameManager.setActivity(getActivity());
            if (subscribed) {
                params.put("操作类型", "取消订阅");
                myGameManager.removeMyGame(gameId);
            } else {
                params.put("操作类型", "订阅");
                myGameManager.addMyGame(gameId + "");
            }
        } else {
            params.put("操作类型", "订阅");
            pendingSubscribe = true;
            loginManager.login2();
        }
        AnalyticsUtil.trackEventWithParams("game_button_subscription_click", params);
    }

    private void updateSubscribeUi(boolean subscribed) {
        // After a pull-to-refresh the first check result is dropped here, leaving visibility,
        // label and subscribed unchanged; onChecked still stores the time and may finish a pending
        // subscribe.
        if (refreshRequested) {
            refreshRequested = false;
            return;
        }
        // Only the first result sets the baseline, e.g. a first check of true followed by a
        // removal makes isSubscriptionChanged return true.
        if (firstSubscribeCheck) {
            isMyGame = subscribed;
            firstSubscribeCheck = false;
        }
        // A subscribed game hides the button; an unsubscribed one re-shows it only for search
        // entries, otherwise visibility is left as it was.
        if (subscribed) {
            subscribeButton.setVisibility(View.GONE);
        } else if (fromSearch) {
            subscribeButton.setVisibility(View.VISIBLE);
        }

        setSubscribed(subscribed);
    }

    /**
     * Keeps the flag and the button label in step; visibility is not changed here.
     */
    private void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        if (subscribed) {
            subscribeButton.setText("取消添加");
        } else {
            subscribeButton.setText("添加至常玩");
        }
    }

    /**
     * 如果提前登陆 直接请求是否订阅游戏 如果未登录 需点击订阅满足条件再登录
     */
    private void syncSubscriptionState() {
        // The managers are created in initFragment; a call made before that does nothing.
        if (loginManager == null || myGameManager == null) {
            return;
        }

        if (fromSearch) {//从搜索进入时，调接口请求是否订阅判断添加至常玩显示
            if (LoginManager.isLogin()) {
                // Logged in, the answer arrives through onChecked; logged out, the add label is
                // shown without a request.
                myGameManager.checkMyGame(gameId);
            } else {
                setSubscribed(false);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // The provider comes from createDataProvider; until it exists there is nothing to request.
        if (gameDetailProvider == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("gameId", gameId);
        // Page 0 of the detail request; its data is bound in onLastPageReached.
        gameDetailProvider.request("game-detail.html", 0, params);
        syncSubscriptionState();
        // Cleared in onLastPageReached once the provider has data.
        requestInFlight = true;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        gameDetailProvider = new GameDetailProvider();
        return gameDetailProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Without data nothing is bound and requestInFlight stays set.
        if (gameDetailProvider.hasData()) {
            requestInFlight = false;
            bindGame(gameDetailProvider.getGame());
            bindMatches();
            bindBanner();
            // The module container is shown when the banner or the match row is visible; this
            // method only ever shows it.
            if (banner.getVisibility() == View.VISIBLE || matchLayout.getVisibility() == View.VISIBLE) {
                moduleLayout.setVisibility(View.VISIBLE);
            }
            // Pages are handled last, after the header and modules are bound from the same
            // response.
            refreshTabs();
        }
    }

    private void bindBanner() {
        // An empty carousel list hides the banner; otherwise the items are converted, the banner
        // is refreshed and it takes focus.
        if (!gameDetailProvider.getCarousels().isEmpty()) {
            showBanner();
            banner.setChannel("game_detail");
            banner.setDisplayItems(JsonDataParser.carouselsToDisplayItems(gameDetailProvider.getCarousels()));
            banner.refresh();
            banner.setFocusable(true);
            banner.setFocusableInTouchMode(true);
            banner.requestFocus();
        } else {
            hideBanner();
        }
    }

    private void showBanner() {
        banner.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        banner.setVisibility(View.GONE);
    }

    /**
     * True when the current state differs from the baseline in isMyGame, e.g. a baseline of false
     * and a successful add since then.
     */
    public boolean isSubscriptionChanged() {
        return isMyGame != subscribed;
    }

    @Override
    protected void handleRefresh() {
        // Marks the refresh so the subscription check it triggers leaves the button alone, then
        // reruns the load.
        refreshRequested = true;
        lazyLoad();
    }

    /**
     * 赛事条显示
     */
    private void bindMatches() {
        // The icon loads whenever a URL is given, even if the row is then hidden for lack of
        // items.
        if (!TextUtils.isEmpty(gameDetailProvider.getMatchIcon())) {
            ImageUtil.load(getActivity(), gameDetailProvider.getMatchIcon(), matchIcon, ImageUtil.DefaultImageType.ICON);
        }
        // The row needs the inherited activity field set and at least one match item; otherwise
        // all three match views are hidden.
        if (activity != null && !gameDetailProvider.getMatchItems().isEmpty()) {
            showMatchViews();
            MarqueeFactory<RelativeLayout, GameMatchItem> faceDemo = new GameMatchMarqueeAdapter(activity);
            faceDemo.setData(gameDetailProvider.getMatchItems());
            marqueeView.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener<RelativeLayout, GameMatchItem>() {
                @Override
                public void onItemClickListener(RelativeLayout viewIn, GameMatchItem data, int position) {
                    // Type 8 opens the item's activity URL with its title, type 4 opens by
                    // activity id, other types open the URL only when it is not empty; each click
                    // is logged.
                    switch (data.getType()) {
                        case 8:
                            ActiveDetailPageActivity.enterActivity(activity, data.getActivityUrl(), data.getTitle());
                            break;
                        case 4:
                            ActiveDetailPageActivity.enterActivity(activity, data.getActivityId());
                            break;
                        default:
                            if (!TextUtils.isEmpty(data.getActivityUrl())) {
                                ActiveDetailPageActivity.enterActivity(activity, data.getActivityUrl(), data.getTitle());
                            }
                    }
                    AnalyticsUtil.trackEvent("gamedetail_button_match_click");
                }
            });
            marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
            marqueeView.setMarqueeFactory(faceDemo);
            // A single item stays still; flipping starts only with two or more.
            if (gameDetailProvider.getMatchItems().size() > 1) {
                marqueeView.startFlipping();
            }
        } else {
            hideMatchViews();
        }
    }

    private void showMatchViews() {
        matchLayout.setVisibility(View.VISIBLE);
        matchDivider.setVisibility(View.VISIBLE);
        moduleDivider.setVisibility(View.VISIBLE);
    }

    private void hideMatchViews() {
        matchLayout.setVisibility(View.GONE);
        matchDivider.setVisibility(View.GONE);
        moduleDivider.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means the refreshSubscriptionFragment message posted below is not
        // delivered back to this fragment.
        EventBus.getDefault().unregister(this);
        if (subscribed) {
            // Seconds since the epoch, the same unit onChecked stores.
            long subTime = System.currentTimeMillis() / 1000;
            UserUtil.setSubscribeTime(getActivity(), gameId, subTime);
        }
        if (subscribeRequested) {
            EventBus.getDefault().post(new EventMessage("refreshSubscriptionFragment"));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("页面", "视频集合页");
        AnalyticsUtil.trackEventWithParams("page_out", params);

        // Providers are released and the banner's auto-scroll is stopped before the base teardown.
        releaseDataProviders();
        if (banner != null) {
            banner.stopAutoScroll();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // loginSuccess matters only while a logged-out tap is pending; it starts a check whose
        // onChecked completes the add.
        if (message != null) {
            if ("loginSuccess".equals(message.getAction())) {
                if (pendingSubscribe) {
                    loginSuccessReceived = true;
                    myGameManager.checkMyGame(gameId);
                }
            }
            if ("loginOut".equals(message.getAction())) {
                if (fromSearch) {
                    //fromSearch时，未登录首次进入不查接口直接显示添加至常玩，点击时登录
                    subscribeButton.setVisibility(View.VISIBLE);
                    // With the user logged out this sets the add label without a request.
                    syncSubscriptionState();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the same list the adapter reads, so it maps to the page just shown.
        currentFragment = mediaFragments.get(position);
        // On the first selection the pages are rebuilt or refreshed once, unless the header is
        // hidden.
        if (pendingTabLoad && !hideToolbar) {
            refreshTabs();
            pendingTabLoad = false;
        }
        // Checking the radio, when it was not already checked, fires the RadioGroup listener,
        // which sets the same page again.
        RadioButton radioButton = (RadioButton) tabLayout.getChildAt(position);
        tabLayout.check(radioButton.getId());

        Map<String, String> params = new HashMap<String, String>();
        // Positions past the title array log an empty tab name.
        params.put("tab", position < TAB_TITLES.length ? TAB_TITLES[position] : "");
        AnalyticsUtil.trackEventWithParams("gamedetail_tab_click", params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void refreshTabs() {
        // Child fragments need this fragment to be attached.
        if (!isAdded()) {
            return;
        }
        // Rebuild when the pages no longer match the live and video counts; otherwise only the
        // current page gets new labels and reloads.
        if (needsTabRebuild()) {
            mediaFragments.clear();
            if (gameDetailProvider.getLiveCount() > 0) {
                // The old page's label type carries over to its replacement, empty on a first
                // build.
                String labelType = liveFragment == null ? "" : liveFragment.getLabelType();
                liveFragment = GameLiveListFragment.newInstance(gameId);
                liveFragment.setLabelType(labelType);
                liveFragment.setLabels(gameDetailProvider.getTvTabs(), gameDetailProvider.getTvRecommendedTabs());
                // If the user was on a page of this type, the replacement becomes current.
                if (currentFragment != null && currentFragment instanceof GameLiveListFragment) {
                    currentFragment = liveFragment;
                }
                mediaFragments.add(liveFragment);
            }
            if (gameDetailProvider.getVideoCount() > 0) {
                String labelType = videoFragment == null ? "" : videoFragment.getLabelType();
                videoFragment = GameVideoListFragment.newInstance(gameId);
                videoFragment.setLabelType(labelType);
                videoFragment.setLabels(gameDetailProvider.getVideoTabs(), gameDetailProvider.getVideoRecommendedTabs());
                if (currentFragment != null && currentFragment instanceof GameVideoListFragment) {
                    currentFragment = videoFragment;
                }
                mediaFragments.add(videoFragment);
            }
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mediaFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mediaFragments.get(position);
                }

                // FragmentPagerAdapter tags pages by this id; a hash code per instance gives each
                // rebuilt page its own tag, so the FragmentManager does not hand back the fragment
                // from the previous adapter.
                @Override
                public long getItemId(int position) {
                    return mediaFragments.get(position).hashCode(); // 关键：由fragment自己生成ID
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return TAB_TITLES[position];
                }
            };
            //rb_tab_live
            liveTabButton.setChecked(mediaFragments.size() > 1);
            // The live radio is checked and shown only when both pages exist, e.g. live 3 and
            // video 0 leaves one page and hides it.
            liveTabButton.setVisibility(mediaFragments.size() > 1 ? View.VISIBLE : View.GONE);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every other page alive: 1 for two pages; for one page the value 0 is raised by
            // ViewPager to its minimum of 1.
            viewPager.setOffscreenPageLimit(mediaFragments.size() - 1);
            // Returns to the page the user was on, or makes the first page current when that type
            // is gone.
            if (currentFragment != null && mediaFragments.contains(currentFragment)) {
                viewPager.setCurrentItem(mediaFragments.indexOf(currentFragment));
            } else if (!mediaFragments.isEmpty()) {
                currentFragment = mediaFragments.get(0);
            }
        } else {
            // Only the current page is refreshed, with the label lists for its own type.
            if (currentFragment instanceof GameLiveListFragment) {
                currentFragment.updateLabels(gameDetailProvider.getTvTabs(), gameDetailProvider.getTvRecommendedTabs());
            } else {
                currentFragment.updateLabels(gameDetailProvider.getVideoTabs(), gameDetailProvider.getVideoRecommendedTabs());
            }
            currentFragment.handleRefresh();
        }
    }

    private void hideSubscribeButtonIfMyGame() {
        if (isMyGame) {
            subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are kept for two pages with both counts above zero, one live page with only live
     * content, or one video page with only video content; any other mix, such as one live page
     * when videos now exist, rebuilds.
     */
    private boolean needsTabRebuild() {
        if (mediaFragments.size() == 2 && gameDetailProvider.getLiveCount() > 0 && gameDetailProvider.getVideoCount() > 0) {
            return false;
        }

        if (mediaFragments.size() == 1) {
            if (currentFragment instanceof GameLiveListFragment && gameDetailProvider.getLiveCount() > 0 && gameDetailProvider.getVideoCount() == 0) {
                return false;
            }

            if (currentFragment instanceof GameVideoListFragment && gameDetailProvider.getLiveCount() == 0 && gameDetailProvider.getVideoCount() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 97 shows a toast and finishes the host activity, but only when nested in a
        // GameTabFragment.
        if (gameDetailProvider.getCode() == 97) {
            if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof GameTabFragment) {
                ToastUtil.showToast(getContext(), "该游戏已下架");
                getActivity().finish();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a nested fragment reacts to visibility changes.
        if (getParentFragment() == null) {
            return;
        }
        if (getParentFragment().getUserVisibleHint() && isVisibleToUser) {
            // 当前父 Fragment 可见且当前 Fragment 可见，只在进入才查
            if (!requestInFlight) {
                syncSubscriptionState();
            }
        }
    }

    /**
     * Defaults to not opened from search.
     */
    public static GameDetailFragment newInstance(int gameId) {
        return newInstance(gameId, false);
    }

    /**
     * fromSearch is not set and reads false; the name is known before the detail binds.
     */
    public static GameDetailFragment newInstance(int gameId, String gameName, boolean isMyGame) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        args.putString("gameName", gameName);
        args.putBoolean("isMyGame", isMyGame);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No name is passed, so gameName stays null until bindGame.
     */
    public static GameDetailFragment newInstance(int gameId, boolean fromSearch) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        args.putBoolean("fromSearch", fromSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing id reads as -1.
        gameId = getArguments().getInt("gameId", -1);
        gameName = getArguments().getString("gameName");
        isMyGame = getArguments().getBoolean("isMyGame");
        initialGameName = getArguments().getString("gameName");
        fromSearch = getArguments().getBoolean("fromSearch", false);
        StatLogger.logEvent(4, "GameContentId", "" + gameId, "");
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_load);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh on the inherited refreshLayout works only while the app bar is fully
        // expanded at offset 0; any collapse disables it.
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    private void bindGame(Game game) {
        // The name from the response replaces the argument name used in analytics.
        gameName = game.getGameName();
        // Only a GameTabFragment parent receives the title and the page tracer name.
        if (getParentFragment() != null && getParentFragment() instanceof GameTabFragment) {
            ((GameTabFragment) getParentFragment()).setTitle(game.getGameName());
            getPageTracer().setPageName(game.getGameName());
        }

        subscriptionCount = game.getSubscriptionCount() + 100;
        ImageUtil.load(getActivity(), game.getIconURL(), gameLogo, ImageUtil.DefaultImageType.ICON);
        // The download row needs download info and the APK-download switch turned off.
        playGameLayout.setVisibility(gameDetailProvider.getDownloadInfo() != null && !SwitchManager.getInstance().isApkDownloadEnabled() ? View.VISIBLE : View.GONE);
    }
}
