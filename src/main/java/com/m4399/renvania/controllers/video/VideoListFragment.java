/*
 * Shows the home video list and drives one shared player for it. Pages of videos come from the
 * data provider into a recycler adapter. The SharedPlayer singleton is paused, stopped, resumed or
 * auto-started as the fragment's lifecycle, visibility, orientation and network state change. User
 * actions arrive mostly as EventBus events: VideoSelection sets the current video, its row index
 * and the external-play flag, and EventMessage actions update that video's follow, collect,
 * paidou, share, comment and play counts, both on the entity and on the player view. Flags set
 * during events and in onPause decide in onResume whether playback resumes; registration in
 * onCreate is undone in onDestroy.
 */
package com.m4399.renvania.controllers.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.HomeVideoAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.video.VideoHomeProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.IntHolder;
import com.m4399.renvania.event.Marker;
import com.m4399.renvania.event.VideoSelection;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.m4399.renvania.manager.FavoriteManager;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.PraiseManager;
import com.m4399.renvania.manager.RewardManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.m4399.renvania.player.shared.SharedVideoView;
import com.m4399.renvania.player.skin.VodVideoView;
import com.m4399.renvania.receiver.EventReceiver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.VideoRewardEffectView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.player.widget.ChatMoreOperateDialog;
import com.renvania.media.live.player.widget.DanmuOperateDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 视频列表页
 */
public class VideoListFragment extends BasePullToRefreshRecyclerFragment implements NetworkStateListener {

    /**
     * Created by createDataProvider; every request goes to the same endpoint with page argument 0,
     * and onLastPageReached reads the loaded blocks from it.
     */
    private VideoHomeProvider videoHomeProvider;
    private HomeVideoAdapter adapter;
    /**
     * Set true by handleRefresh and false by addRequestParams; onLastPageReached clears the
     * adapter first only when it is true, so a pull refresh replaces the list and a load-more
     * appends to it.
     */
    private boolean isPullRefresh = false;
    /**
     * Stays -1 until a VideoSelection event arrives; it is the row passed to notifyItemChanged
     * when the current video's counters change.
     */
    private int currentPosition = -1;
    /**
     * Set only by the VideoSelection event; every count or state update targets this object, and
     * most handlers do nothing while it is null.
     */
    private Video currentVideo;
    private FollowManager followManager;
    private FavoriteManager favoriteManager;
    private PraiseManager praiseManager;
    //打赏相关
    private RewardManager rewardManager;
    private VideoRewardEffectView rewardEffectView;
    private boolean isPendingFollow = false; // 标识在未登录的情况下 是否需要主动添加关注
    /**
     * Cleared at the end of every onResume; while set, onPause only pauses playback instead of
     * stopping it.
     */
    private boolean isLoginRequested = false; // 是否调用过login()方法
    /**
     * Set by the loginSuccess event and cleared in onResume; combined with isLoginRequested in
     * needsLoginRedirect.
     */
    private boolean hasLoggedIn = false;
    /**
     * Comes from VideoSelection.isSelected() or setExternalPlay, and is reset to false on each
     * onResume; while true, pauseVideo and the network handler do nothing.
     */
    private boolean isExternalPlay;
    private LoginManager loginHelper;
    private EventReceiver screenReceiver;
    /**
     * Set by the receiver callback registered in onCreate and cleared in onResume; makes onPause
     * pause instead of stop, and makes onResume resume.
     */
    private boolean isReturnedFromShare;
    /**
     * Cached copy of the last setUserVisibleHint value, accepted by autoPlayIfAllowed as an
     * alternative to getUserVisibleHint().
     */
    private boolean isUserVisible = false;
    /**
     * Set by the onSharePaneShow event and cleared in onResume; while set, onPause leaves the
     * player running.
     */
    private boolean isSharePaneShowing;
    //是否修改系统设置
    private boolean isWriteSettingsPending;
    /**
     * The shared player is attached here when the device turns to landscape.
     */
    private FrameLayout fullScreenContainer;

    /**
     * Despite the name, holds DisplayUtils.isScreenOff() as sampled in onPause, so a pause caused
     * by the screen going off is later resumed.
     */
    private boolean isOrientationLocked;
    /**
     * Both dialogs are built per danmaku click, and any that is showing is dismissed on a
     * configuration change.
     */
    private DanmuOperateDialog danmuDialog;
    private ChatMoreOperateDialog chatMoreDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_list;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_video_rec_loading_bg);
        super.initViews();
        // Looked up after super.initViews(), which runs first in this method.
        fullScreenContainer = (FrameLayout) findViewById(R.id.fullScreenPlayContainer);
        // Must run after the layout exists, because it looks up the reward effect view.
        initManagers();
        // Re-applies immersive mode when the system UI visibility changes while the fragment is
        // resumed and the screen is in landscape.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (isResumed()) {
                        if (DisplayUtils.isLandscape(getActivity()))
                            ViewUtil.setImmersiveMode(getActivity());
                    }
                }
            });
        }
    }

    private void initManagers() {
        loginHelper = new LoginManager(getActivity());
        favoriteManager = new FavoriteManager(activity);
        praiseManager = new PraiseManager();
        followManager = new FollowManager(activity);
        // Reads the relation status string for the current video's author id from the loaded map,
        // and updateFollowState turns it into a followed flag on matching rows.
        followManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> relationMap) {
                String status = relationMap.get(currentVideo.getUserAuthor().getId());
                updateFollowState(status);
            }
        });
        favoriteManager.setListener(new FavoriteManager.FavoriteListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onCheckResult(boolean isCollected) {
            }

            // On success the count rises by one (for example 10 becomes 11); the collected flag
            // takes the result, so a failed add leaves the video shown as not collected.
            @Override
            public void onAddResult(boolean isSuccess) {
                if (isSuccess && currentVideo != null) {
                    updateCollectCount(currentVideo.getCollectCount() + 1);
                }
                updateCollectedState(isSuccess);
            }

            // The flag is set to !isSuccess: a successful removal shows not collected and lowers
            // the count (11 becomes 10), while a failed one keeps it collected.
            @Override
            public void onRemoveResult(boolean isSuccess) {
                if (isSuccess && currentVideo != null) {
                    updateCollectCount(currentVideo.getCollectCount() - 1);
                }
                updateCollectedState(!isSuccess);
            }
        });
        rewardEffectView = (VideoRewardEffectView) findViewById(R.id.view_vre);
        // The clicked entry's position is passed on as the gift id.
        rewardEffectView.setOnEntryClickListener(new VideoRewardEffectView.EntryClickListener() {
            @Override
            public void onEntryClick(int position) {
                handleReward(position);
            }
        });
        rewardManager = new RewardManager(getActivity());
        // After a reward is given, the gift type and the nRuid value are forwarded to the shared
        // player view, if one exists.
        rewardManager.setRewardCallback(new RewardManager.RewardCallback() {
            @Override
            public void onRewardGiven(int rewardType, int value, int nRuid) {
                SharedVideoView videoView = (SharedVideoView) SharedPlayer.getInstance().getVideoView();
                if (videoView != null)
                    videoView.sendGiftEvent(rewardType, nRuid);
            }
        });
        rewardManager.setRewardEffectView(rewardEffectView);
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("refresh", true);
        videoHomeProvider.request("home-video.html", 0, params);
    }

    @Override
    public void onInvisible() {
        // Does nothing unless a player exists and is not stopped; a playing video is only paused,
        // and otherwise pauseVideo stops the player and refreshes the adapter's playing row.
        super.onInvisible();
        if (SharedPlayer.getInstance().getPlayer() != null && !SharedPlayer.getInstance().getPlayer().isStopped()) {
            if(SharedPlayer.getInstance().isPlaying()){
                SharedPlayer.getInstance().pause();
            } else {
                pauseVideo();
            }
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        videoHomeProvider = new VideoHomeProvider();
        return videoHomeProvider;
    }

    public void setExternalPlay(boolean externalPlay) {
        isExternalPlay = externalPlay;
    }

    @Override
    protected void onLastPageReached() {
        // An empty result returns before the clear, so a pull refresh that brings nothing keeps
        // the old list on screen.
        if(videoHomeProvider.getBlocks().isEmpty()) {
            return;
        }
        if (isPullRefresh) {
            adapter.clear();
        }
        adapter.addAll(videoHomeProvider.getBlocks());
        autoPlayIfAllowed();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new HomeVideoAdapter(activity, recyclerView);
        return adapter;
    }

    private void attachFullScreenContainer() {
        SharedPlayer.getInstance().attachToContainer(fullScreenContainer);
    }

    private void pauseVideo() {
        // External play owns the player, so it is left alone; otherwise the player is stopped only
        // when SharedPlayer.isCreated() reports one exists, and the adapter then refreshes the row
        // it was playing.
        if(isExternalPlay) {
            return;
        }
        if (adapter != null) {
            if (SharedPlayer.isCreated()) {
                SharedPlayer.getInstance().stopPlayer();
            }
            adapter.refreshPlayingItem();
        }
    }


    public void handleReward(int giftId) {
        // Quits if the activity is destroyed. A logged-in user can reward only while the player is
        // prepared and not stopped; the call sends the gift id, the current video id, a count of 1
        // and the playback position. Otherwise a toast is shown, and a logged-out user is sent to
        // login.
        if(ActivityUtil.isActivityDestroyed(getActivity())) return;
        if (LoginManager.isLoggedIn()) {
            PlayerViewBase videoView = SharedPlayer.getInstance().getVideoView();
            if (videoView != null && videoView.getPlayer().isPrepared() && !videoView.getPlayer().isStopped()) {
                rewardManager.giveReward(giftId, currentVideo.getId(), 1, videoView.getPlayer().getCurrentPosition());
            } else {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.reward_useful));
            }
        } else {
            requireLogin();
        }
    }

    private void requireLogin() {
        // The flag is set before login starts, so the onPause that follows pauses rather than
        // stops, and onResume can tell whether login finished.
        isLoginRequested = true;
        loginHelper.login2();
    }

    @Override
    protected void handleRefresh() {
        // Stops playback unless another screen plays, marks the load as a pull refresh, and asks
        // the provider for fresh data with refresh=true and its current startKey.
        trackLoadMore("下拉刷新");
        if(!isExternalPlay) {
            pauseVideo();
        }
        isPullRefresh = true;
        RequestParams params = new RequestParams();
        params.put("refresh", true);
        params.put("startKey", videoHomeProvider.getStartKey());
        videoHomeProvider.request("home-video.html", 0, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fragments that are not user-visible or not added ignore rotation, so only the visible
        // list changes layout or moves the player.
        if (!getUserVisibleHint() || !isAdded()) {
            return;
        }
        // 全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape moves the shared player into the full-screen container; portrait restores
            // the normal layout and lets the adapter leave full screen through
            // notifyOrientationChanged.
            ViewUtil.setFullScreen(activity);
            ViewUtil.setImmersiveMode(getActivity());
            attachFullScreenContainer();
        } else {
            ViewUtil.exitFullScreen(activity);
            ViewUtil.setLayoutFullScreen(getActivity());
            notifyOrientationChanged();
        }

        //打赏动效
        if (rewardEffectView != null) {
            // The reward entry shows only in landscape, and only when the current video allows
            // rewards; the second argument passes the landscape flag on its own.
            boolean isShowReward = currentVideo != null && currentVideo.isShowReward() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            rewardEffectView.setEntryVisible(isShowReward, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        SharedVideoView videoView = (SharedVideoView) SharedPlayer.getInstance().getVideoView();
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
        //弹出菜单
        if (chatMoreDialog != null && chatMoreDialog.isShowing()) {
            chatMoreDialog.dismiss();
        }
        if (danmuDialog != null && danmuDialog.isShowing()) {
            danmuDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every registration here has a matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        screenReceiver = new EventReceiver(activity);
        screenReceiver.setNetworkReceiverListener(new EventReceiver.NetworkReceiverListener() {
            @Override
            public void onReceiverEvent() {
                isReturnedFromShare = true;
            }
        });
        screenReceiver.register();
        setPageTitle("视频");
    }

    @Override
    public void onDestroy() {
        // The shared player is destroyed with this fragment only when playback is not owned by an
        // external screen.
        if (screenReceiver != null) {
            screenReceiver.unregister();
        }
        EventBus.getDefault().unregister(this);
        if(!isExternalPlay) {
            SharedPlayer.getInstance().onDestroy();
        }
        super.onDestroy();
    }

    // 音量键调节播放器音量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        // Handles volume keys only while resumed, passing 5 for volume up and -5 for volume down
        // to the player view's setDisplayMode.
        if (!isResumed()) {
            return;
        }
        switch (intHolder.getValue()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                SharedPlayer.getInstance().getVideoView().setDisplayMode(5);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                SharedPlayer.getInstance().getVideoView().setDisplayMode(-5);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        switch (message.getAction()) {
            // Reloads the list for the new user, then performs a follow that was deferred by a
            // toLogin event, and clears that request either way.
            case "loginSuccess":
                hasLoggedIn = true;
                refreshAfterLogin();
                //登录之后如果需要进行follow动作则进行关注
                if (isPendingFollow) {
                    if (null != currentVideo && currentVideo.getUserAuthor() != null) {
                        followManager.follow(currentVideo.getUserAuthor().getId());
                    }
                    isPendingFollow = false; // 及时重置
                }
                break;
            case "toLogin":
                // The boolean parameter records whether the author should be followed once login
                // succeeds.
                isPendingFollow = message.isBooleanParam();
                requireLogin();
                break;
            case "addFollow":
                if (!StringUtil.isNullOrEmpty(message.getStringParam())) {
                    followManager.follow(message.getStringParam());
                }
                break;
            case "cancelFollow":
                if (!StringUtil.isNullOrEmpty(message.getStringParam())) {
                    followManager.unfollow(message.getStringParam());
                }
                break;
            case "updateCommentCount":
                // Applied only for logged-in users and non-dynamic payloads; missing counts or ids
                // default to -1, which the update methods ignore.
                if (LoginManager.isLoggedIn() && message.getData() != null && !message.getData().getBoolean("isDynamic")) {
                    updateCommentCount(message.getData().getInt("commentCount", -1), message.getData().getInt("videoId", -1));
                }
                break;
            case "updatePaidouState":
                if (LoginManager.isLoggedIn() && message.getData() != null && !message.getData().getBoolean("isDynamic")) {
                    updatePaidouState(message.getData().getInt("paidouCount", -1), message.getData().getInt("videoId", -1));
                }
                break;
            case "videoDelete":
                // Marks the current video with status 1 and redraws its row, but only when the
                // deleted id matches it.
                if (null != currentVideo && currentVideo.getId() == message.getIntParam()) {
                    currentVideo.setVideoStatus(1);
                    adapter.notifyItemChanged(currentPosition);
                }
                break;
            case "collectClick":
                // Collect and paidou clicks are ignored unless the video id is positive.
                if (message.getIntParam() > 0) {
                    handleCollect(message.getIntParam());
                }
                break;
            case "paidouChange":
                // Marks the video as praised without changing its count (see onPraise).
                onPraise(message.getIntParam());
                break;
            case "paidouClick":
                if (message.getIntParam() > 0) {
                    handlePaidou(message.getIntParam());
                }
                break;
            case "update_play_num":
                // Play counts replace the current video's value outright, and only positive values
                // are taken.
                if (message.getIntParam() > 0 && currentVideo != null) {
                    currentVideo.setPlayTimes(message.getIntParam());
                    adapter.notifyItemChanged(currentPosition);
                }
                break;
            case "toShare": //分享
                // Sharing forces portrait first, then stops playback unless another screen owns
                // it.
                if (getActivity() != null && DisplayUtils.isLandscape(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if(!isExternalPlay) {
                    pauseVideo();
                }
                break;
            case "onSharePaneShow":
                isSharePaneShowing = true;
                break;
            case "stopPlay":
                pauseVideo();
                break;
            case "videoDetailPageDestroy":
                // Returning from the detail page clears the player's background flag and tries to
                // auto-play again.
                SharedPlayer.getInstance().setInBackground(false);
                autoPlayIfAllowed();
                break;
            case "toManageWriteSettings":
                isWriteSettingsPending = true;
                break;
            case "shareSuccess":
                increaseShareCount();
            default:
                break;
        }
    }

    /**
     * Sends one analytics event whose single parameter records how the extra load was triggered.
     */
    private void trackLoadMore(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("类型", type);
        AnalyticsUtil.trackEventWithParams("videopage_list_load_more", map);
    }

    private void onPraise(int cid) {
        // The cid goes to the praise manager; onPaidouSent then keeps the current count and passes
        // needUpdate=false, so only a matching current video and the player view get the praised
        // flag, and no row is redrawn.
        praiseManager.addPraise(cid);
        if (currentVideo != null) {
            onPaidouSent(cid, currentVideo.getPaidouCount(), false);
        }
    }

    @Override
    public void onVisible() {
        // Nothing happens if the player exists but is stopped; a playing player is reattached and
        // resumed; otherwise auto-play is tried.
        super.onVisible();
        if (SharedPlayer.getInstance().getPlayer() != null && SharedPlayer.getInstance().getPlayer().isStopped()) {
            return;
        }
        if (SharedPlayer.getInstance().isPlaying()) {
            SharedPlayer.getInstance().setAttached(true);
            SharedPlayer.getInstance().resume();
        } else {
            autoPlayIfAllowed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen-off state is sampled here and read again in onResume.
        isOrientationLocked = DisplayUtils.isScreenOff();
        // Share returns, settings trips, screen-off and login only pause the player so it can
        // resume. External play and an open share pane leave it running, refreshing the adapter's
        // playing row only for external play. Every other exit stops playback.
        if (isReturnedFromShare || isWriteSettingsPending || isOrientationLocked || isLoginRequested) {
            if (SharedPlayer.getInstance().isPlaying()) {
                SharedPlayer.getInstance().pause();
            }
        } else if (isExternalPlay || isSharePaneShowing) {
            if (isExternalPlay && adapter != null) {
                adapter.refreshPlayingItem();
            }
        } else {
            // 其它所有 = 停止播放
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground always ends external play and the share-pane state.
        isExternalPlay = false;
        isSharePaneShowing = false;
        // Resumes a paused video after a share, a settings trip, screen-off, or a login that did
        // not succeed; the login flags are cleared below after this check.
        if (isReturnedFromShare || isWriteSettingsPending || isOrientationLocked || needsLoginRedirect()) {
            if (SharedPlayer.getInstance().isPlaying()) {
                SharedPlayer.getInstance().setAttached(true);
                SharedPlayer.getInstance().resume();
            }
            isReturnedFromShare = false;
            isWriteSettingsPending = false;
        }
        isLoginRequested = false;
        hasLoggedIn = false;
        // Runs on every resume; it does nothing if a video is already playing.
        autoPlayIfAllowed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        // Only events for the current video's author cause a relation query, and only for
        // logged-in users; the answer reaches updateFollowState through the relation callback set
        // in initManagers.
        if (currentVideo != null && followEvent.getUid().equals(currentVideo.getUserAuthor().getId()) && LoginManager.isLoggedIn()) {
            followManager.queryRelation(currentVideo.getUserAuthor().getId());
        }
    }

    private boolean needsLoginRedirect() {
        // True when login was started but no loginSuccess arrived before this resume, for example
        // when the user backed out of the login screen.
        return isLoginRequested && !hasLoggedIn;
    }

    public void notifyOrientationChanged() {
        if (adapter != null) {
            adapter.onExitFullScreen();
        }
    }

    private void updateFollowState(String statusVal) {
        // Maps "0", "1" and "2" to numbers and any other string to -1; only 1 and 2 count as
        // followed, so "2" follows and "0" or "5" unfollows.
        if (currentVideo == null || StringUtil.isNullOrEmpty(statusVal)) return;
        int status = -1;
        switch (statusVal) {
            case "0":
                status = 0;
                break;
            case "1":
                status = 1;
                break;
            case "2":
                status = 2;
                break;
            default:
                break;
        }
        boolean isFollowed = status == 1 || status == 2;
        // Every row whose author matches the current video's author gets the new state, so all of
        // that author's videos stay in step.
        for (int i = 0; i < adapter.getDataSize(); i++) {
            if (adapter.getItem(i) instanceof Video) {
                Video desVideo = (Video) adapter.getItem(i);
                if (currentVideo.getUserAuthor().getId().equals(desVideo.getUserAuthor().getId())) {
                    desVideo.getUserAuthor().setFollowed(isFollowed);
                    //全屏播放的视频已经更新，无须再刷创adapter
                    if (!(isResumed() && desVideo == SharedPlayer.getInstance().getCurrentVideo()))
                        adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void refreshFromTop() {
        // Scrolls to the top and shows the spinner before the same refresh a pull gesture would
        // trigger.
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }

    /**
     * The User login again to refresh latest video data
     */
    public void refreshAfterLogin() {
        // Forces portrait, clears the list and reloads; handleRefresh sets isPullRefresh, so the
        // new page replaces rather than appends.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        adapter.clear();
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker marker) {
        // Any Marker event makes the adapter mark its rows as followed.
        adapter.markFollowed();
    }

    private void updateCollectedState(boolean isCollect) {
        // The collected state is written to both the current video and the shared player view, if
        // that view exists.
        if (currentVideo == null) {
            return;
        }
        currentVideo.setCollected(isCollect);
        PlayerViewBase playerViewBase = SharedPlayer.getInstance().getVideoView();
        if(playerViewBase!=null){
            SharedVideoView videoView = (SharedVideoView)playerViewBase;
            videoView.setCollected(isCollect);
        }
    }

    private void handleCollect(int vid) {
        // Does nothing unless the "collectbyplayer" switch is on. A logged-in user toggles the
        // favorite based on the current state; a logged-out user sees it uncollected and is sent
        // to login.
        if (SwitchManager.getInstance().isSwitchEnabled("collectbyplayer")) {
            if (LoginManager.isLoggedIn()) {
                if (currentVideo == null) {
                    return;
                }
                if (currentVideo.isCollected()) {
                    favoriteManager.removeFavorite(vid);
                } else {
                    favoriteManager.addFavorite(vid);
                }
            } else {
                updateCollectedState(false);
                requireLogin();
            }
        }
    }

    private void handlePaidou(int vid) {
        // A video that is already praised only shows a toast; a logged-in user adds one, so 7
        // becomes 8 and needUpdate=true also refreshes the row; everyone else is sent to login.
        if (currentVideo == null) {
            return;
        }
        if (currentVideo.isPrised()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.paidou_sended);
        } else if (LoginManager.isLoggedIn()) {
            praiseManager.addPraise(vid);
            onPaidouSent(vid, currentVideo.getPaidouCount() + 1, true);
        } else {
            requireLogin();
        }
    }

    private void updatePaidouState(int paidouCount, int vid) {
        // -1 marks a missing count. A match sets the count and the praised flag; external play
        // redraws the current row, and otherwise the count is handed to adapter.notifyIfAtSize.
        if (paidouCount != -1 && currentVideo != null && vid == currentVideo.getId()) {
            currentVideo.setPaidouCount(paidouCount);
            currentVideo.setPrised(true);
            if (isExternalPlay) {
                adapter.notifyItemChanged(currentPosition);
            } else {
                adapter.notifyIfAtSize(paidouCount);
            }
        }
    }

    private void updateCollectCount(int count) {
        if (currentVideo == null) {
            return;
        }
        // Updates the entity first, then the player view if one exists; callers pass the count
        // after adding or subtracting one.
        currentVideo.setCollectCount(count);
        PlayerViewBase playerViewBase = SharedPlayer.getInstance().getVideoView();
        if(playerViewBase!=null){
            SharedVideoView videoView = (SharedVideoView)playerViewBase;
            videoView.setCollectCount(count);
        }

    }

    private void increaseShareCount() {
        if (currentVideo == null) {
            return;
        }
        // Adds one share, for example 4 becomes 5, on both the entity and the player view.
        int shareCount = currentVideo.getShareCount() + 1;
        currentVideo.setShareCount(shareCount);
        PlayerViewBase playerViewBase = SharedPlayer.getInstance().getVideoView();
        if(playerViewBase!=null){
            SharedVideoView videoView = (SharedVideoView)playerViewBase;
            videoView.setShareCount(shareCount);
        }
    }

    private void onPaidouSent(int vid, int newCount, boolean needUpdate) {
        // Writes the praised flag and count only when vid is the current video's id; needUpdate
        // also sends the row through updatePaidouState, which checks the id again.
        if (currentVideo != null && vid == currentVideo.getId()) {
            currentVideo.setPrised(true);
            currentVideo.setPaidouCount(newCount);
            SharedVideoView videoView = (SharedVideoView) SharedPlayer.getInstance().getVideoView();
            if (videoView != null) {
                videoView.setPaiDouSend(true);
                videoView.setPaiDouCount(newCount);
            }
        }
        if (needUpdate) {
            updatePaidouState(newCount, vid);
        }
    }

    private void updateCommentCount(int count, int vid) {
        // Ignores the -1 default and ids that do not match the current video, then redraws the
        // current row.
        if (count != -1 && currentVideo != null && vid == currentVideo.getId()) {
            currentVideo.setCommentCount(count);
            adapter.notifyItemChanged(currentPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoSelection selection) {
        // The selected video becomes the target of all later count and state updates, and a new
        // danmaku listener is installed on the shared player view on each selection.
        currentVideo = selection.getVideo();
        currentPosition = selection.getIndex();
        isExternalPlay = selection.isSelected();
        SharedVideoView playerView = (SharedVideoView) SharedPlayer.getInstance().getVideoView();
		// 播放器弹幕控件：举报相关
        if (playerView != null) {
            playerView.setDanmakuClickListener(new VodVideoView.DanmuOperateListener() {
                @Override
                public void onDanmuClick(master.flame.danmaku.danmaku.model.BaseDanmaku danmu) {
                    // The report is built from the current video id, the danmaku's tags -2 and -1,
                    // and its text; the dialog type follows the activity's requested orientation.
                    ReportInfo info = new ReportInfo();
                    info.reportType = 12;
                    info.videoId = String.valueOf(currentVideo.getId());
                    info.danmuId = danmu.getTag(-2).toString();
                    info.uid = danmu.getTag(-1).toString();
                    info.content = danmu.text.toString();

                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        chatMoreDialog = new ChatMoreOperateDialog(getActivity(), VideoListFragment.this, info);
                        chatMoreDialog.show();
                    } else {
                        danmuDialog = new DanmuOperateDialog(getActivity(), VideoListFragment.this, info);
                        danmuDialog.show();
                    }
                }

                @Override
                public void onDanmuEditOpen() {

                }

                @Override
                public void onDanmuSent() {

                }
            });
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Load-more clears isPullRefresh, so the next page is appended; the params come from the
        // base class.
        trackLoadMore("上滑加载");
        isPullRefresh = false;
        videoHomeProvider.request("home-video.html", 0, params);
    }

    private void autoPlayIfAllowed() {
        // Needs the auto-play preference, a visible and resumed fragment, a user-visible parent
        // fragment, and either a visible hint or the cached isUserVisible. It also needs no
        // current playback, network permission from the player, and portrait orientation.
        if (SharedPreferencesUtil.allowAutoPlayVideo()) {
            // 判断是否为可见页面
            Fragment parentFragment = getParentFragment();
            boolean shown = isVisible() && isResumed() && parentFragment != null && parentFragment.getUserVisibleHint() && (getUserVisibleHint() || isUserVisible);
            boolean shouldAutoplay = shown && !SharedPlayer.getInstance().isPlaying() && SharedPlayer.getInstance().checkNetworkAllowed() && !DisplayUtils.isLandscape(activity);
            if (shouldAutoplay) {
                // Posted to the RecyclerView so it runs on a later pass of the main looper; the
                // adapter is checked again when it runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) adapter.startAutoPlay();
                    }
                });
            }
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Ignored during external play; moving to mobile data releases the shared player, while
        // Wi-Fi and other states change nothing.
        if(isExternalPlay) {
            return;
        }
        switch (state) {
            case MOBILE:
                SharedPlayer.getInstance().release();
                break;
            case WIFI:
                break;
            default:
                break;
        }
    }

    public boolean isExternalPlayback() {
        return isExternalPlay;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cached so autoPlayIfAllowed can use the last visibility value passed in here.
        isUserVisible = isVisibleToUser;
    }
}
