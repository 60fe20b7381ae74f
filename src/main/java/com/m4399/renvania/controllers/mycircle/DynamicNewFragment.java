/*
 * Shows a pull-to-refresh list of feed posts and keeps it current. The base fragment drives
 * loading through loadData, addRequestParams and onLastPageReached, which fills the adapter, shows
 * an update-count banner and restarts a three-minute poll for new posts. Item actions such as
 * follow, praise, delete, share and login arrive as EventBus EventMessage actions. Actions that
 * need a login are kept in pending bundles and replayed once on "loginSuccess". The flags
 * detailOpened, sharePaneShown and resumeFromPlayer are shared by the pause, resume, visibility
 * and network callbacks to decide whether the DynamicPlayer singleton pauses, resumes or
 * auto-starts. currentVideo and currentPosition, taken from PlaylistVideo events, target in-place
 * updates of play count, comment count, praise and deletion.
 */
package com.m4399.renvania.controllers.mycircle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.DynamicListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.comment.DynamicListProvider;
import com.m4399.renvania.dataprovider.comment.DynamicUpdateProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.PlaylistVideo;
import com.m4399.renvania.live.DisposableUtil;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.PraiseManager;
import com.m4399.renvania.manager.UserLoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.player.dynamic.DynamicPlayer;
import com.m4399.renvania.receiver.EventReceiver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringCheckUtil;
import com.m4399.renvania.widget.DynamicItemView;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.live.player.event.FollowEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DynamicNewFragment extends BasePullToRefreshRecyclerFragment implements NetworkStateListener {
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * This is the only entry in deleteOptions and is compared against the chosen option in
     * showMoreMenu, so the menu text and the check always match.
     */
    private static final String DELETE_LABEL = "删除动态";
    private DynamicListAdapter dynamicAdapter;

    private EventReceiver eventReceiver;
    private DynamicListProvider listProvider;
    private GenericDataProvider deleteProvider;
    private UserLoginManager loginManager;
    private PraiseManager praiseManager;
    private FollowManager followManager;
    private DynamicUpdateProvider updateProvider;

    /**
     * Assigned in confirmDelete's onConfirm just before the delete request, so the delete callback
     * reads "position" from the most recently confirmed deletion.
     */
    private Bundle deleteBundle;
    /**
     * Set when a follow waits for login (dynamicToLogin with operate 1) or starts directly
     * (dynamicAddFollow). It is consumed on loginSuccess or in updateFollowState.
     */
    private Bundle pendingFollowBundle;
    /**
     * Set by dynamicToLogin with operate 2. It is replayed on loginSuccess only when no follow is
     * pending, because the two replays are an else-if pair.
     */
    private Bundle pendingPraiseBundle;

    /**
     * Holds the uid of the latest FollowEvent. The relation callback reads this field when it
     * fires, so the result is applied to whichever uid was queried last.
     */
    private String followUid;

    /**
     * Both values come from PlaylistVideo events with position 0. currentPosition stays -1 until
     * then, and every handler that uses it first checks that currentVideo is non-null.
     */
    private Video currentVideo;
    private int currentPosition = -1;
    /**
     * Becomes true on toDetailPage or on a selected PlaylistVideo, and is reset in onResume. While
     * it is true, refresh, share and network changes leave the player running.
     */
    private boolean detailOpened;
    private boolean sharePaneShown;
    /**
     * Set by the EventReceiver callback and cleared in onResume once handled, so it covers a
     * single pause/resume cycle.
     */
    private boolean resumeFromPlayer;

    /**
     * Copied from the list provider on page 1 and zeroed once the banner has shown it.
     */
    private int updateCount;
    private TextView updateNumView;
    private TextView remindView;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. Message 1
     * fades out the update banner and message 2 hides the reminder. Both are sent with a 3000 ms
     * delay and cleared in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateNumView.startAnimation(hideAnimation);
            } else if (msg.what == 2) {
                remindView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Null means polling is stopped. startUpdatePolling subscribes only while this is null, so
     * stopUpdatePolling must reset it.
     */
    private Disposable updateSubscription;
    private String[] deleteOptions = new String[]{DELETE_LABEL};

    /**
     * The adapter is created by the base class through getAdapter, so it can be null before the
     * list is set up.
     */
    private void pauseDynamicPlayer() {
        if (dynamicAdapter != null) {
            dynamicAdapter.pausePlayer();
        }
    }

    /**
     * Autoplay needs all of these at once: the fragment is shown, resumed and user-visible, and
     * its parent has a user-visible hint. Posting to the RecyclerView runs the start after the
     * current message, behind any pending layout pass.
     */
    private void playIfVisible() {
        if (isVisible()
                && getParentFragment() != null && getParentFragment().getUserVisibleHint()
                && isResumed() && getUserVisibleHint()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (dynamicAdapter != null) {
                        dynamicAdapter.startAutoPlay();
                    }
                }
            });
        }
    }

    /**
     * Sends the saved last-refresh time. The callback in initData shows the reminder only when the
     * reply reports an update count of 1.
     */
    private void requestUpdateCount() {
        if (updateProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("lastTime", SharedPreferencesUtil.getDynamicLastRefreshTime());
            updateProvider.request("feed-isUpdate.html", 0, requestParams);
        }
    }

    /**
     * Chains the banner: a 500 ms fade-in, then message 1 after 3 s, then a 500 ms fade-out, then
     * GONE. The banner is on screen for about 500 + 3000 + 500 = 4000 ms.
     */
    private void initAnimations() {
        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(500L);
        hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimation.setDuration(500L);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new thread only enqueues the delayed message. The handler delivers it on its
                // own looper, so startAnimation(hideAnimation) runs there and not on this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateHandler.sendEmptyMessageDelayed(1, 3000L);
                    }
                }).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Going back to GONE matters because the update-poll callback shows the reminder
                // only while this banner is GONE.
                updateNumView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The relation listener reads followUid when the result arrives, not when the query is made.
     */
    private void initManagers() {
        loginManager = new UserLoginManager(getActivity());
        praiseManager = new PraiseManager();
        followManager = new FollowManager(activity);
        followManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> maps) {
                String status = maps.get(followUid);
                updateFollowState(status, followUid);
            }
        });
    }

    /**
     * Disposes any running subscription before starting a new one, so only one interval exists and
     * the three-minute wait restarts from the latest load.
     */
    private void restartUpdatePolling(){
        stopUpdatePolling();
        startUpdatePolling();
    }

    private void startUpdatePolling(){
        if (updateSubscription == null){
            // interval emits its first value after three minutes, not at once. observeOn moves
            // each tick to the main thread, and the tick value is ignored.
            updateSubscription = Observable.interval(3L, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            requestUpdateCount();
                        }
                    });
        }
    }

    private void stopUpdatePolling(){
        // Resetting to null is what lets startUpdatePolling subscribe again.
        DisposableUtil.dispose(updateSubscription);
        updateSubscription = null;
    }

    @Override
    protected void initData() {
        super.initData();
        // The delete provider shows a progress dialog in onBefore and hides it on both error and
        // success. Only code 100 counts as a successful delete.
        deleteProvider = new GenericDataProvider(ApiType.Dynamic);
        deleteProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject jsonObject) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (deleteProvider.getCode() == 100) {
                    // The deleted row's position comes from the bundle saved at confirm time. The
                    // empty view then follows the remaining item count: deleting the only item
                    // leaves 0 and shows it.
                    int position = deleteBundle.getInt("position");
                    dynamicAdapter.notifyIfAtSize(position);
                    if (dynamicAdapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        hideEmpty();
                    }
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除成功");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除失败");
                }
                hideProgressDialog();
            }
        });
        // The poll runs in the background, so error toasts are off and errors are ignored.
        updateProvider = new DynamicUpdateProvider();
        updateProvider.setShowErrorToast(false);
        updateProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject jsonObject) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The reminder appears only for code 100 with an update count of exactly 1, and
                // only while the count banner is hidden, so the two never overlap. Message 2 hides
                // it 3 s later.
                if (updateProvider.getCode() == 100 && updateProvider.getUpdateCount() == 1) {
                    if (updateNumView.getVisibility() == View.GONE) {
                        remindView.setVisibility(View.VISIBLE);
                        updateHandler.sendEmptyMessageDelayed(2, 3000L);
                    }
                }
            }
        });

    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_dynamic_list_loading_bg);
        super.initViews();
        // The handler, the animations and the update callback all use these two views, so they are
        // assigned here before any of those can run.
        updateNumView = (TextView) getView().findViewById(R.id.tv_updateNum);
        remindView = (TextView) getView().findViewById(R.id.tv_remind);
        remindView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Tapping the reminder empties the list, reloads from the first page and hides the
                // reminder.
                clearAndRefresh();
                remindView.setVisibility(View.GONE);
            }
        });
        // Both run after the views are found, because the animation listeners and the handler
        // touch updateNumView.
        initAnimations();
        initManagers();
    }

    @Override
    protected void loadData() {
        if (listProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("lastTime", SharedPreferencesUtil.getDynamicLastRefreshTime());
            // 上次刷新时间
            requestParams.put("ver", "new");
            requestParams.put("self_show", 1);
            listProvider.request("feed-list.html", 0, requestParams);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        pausePlayerIfNeeded();
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        // The reference is kept so this class can read page, update count and videos from the
        // provider directly.
        listProvider = new DynamicListProvider();
        return listProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        // Depends on createDataProvider having run first; otherwise listProvider is null.
        return listProvider.hasData();
    }

    @Override
    protected void onLastPageReached() {
        if (hasLoadedData()) {
            dynamicAdapter.replaceAll(listProvider.getVideos());
            recyclerView.setVisibility(View.VISIBLE);
            if (listProvider.getCurrentPage() == 1) {
                // 设置动态刷新的数据提示
                updateCount = listProvider.getUpdateNum();
                // For example, an update count of 5 shows "已更新5条动态". A count of 0 passes false and
                // hides the banner.
                showUpdateCount(updateCount > 0, updateCount);
                playIfVisible();
            }
        } else {
            dynamicAdapter.clear();
            recyclerView.setVisibility(View.GONE);
        }
        restartUpdatePolling();
    }

    @Override
    protected View getEmptyView() {
        // The empty view's refresh button reloads through handleRefresh, the same path as
        // pull-to-refresh.
        return new EmptyView(getActivity()) {
            @Override
            protected void onViewInflated(View view) {
                view.findViewById(R.id.tv_refresh).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        handleRefresh();
                    }
                });
            }

            @Override
            protected int getLayoutId() {
                return R.layout.m4399_view_dynamic_list_empty_view;
            }
        };
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        dynamicAdapter = new DynamicListAdapter(getActivity(), recyclerView);
        return dynamicAdapter;
    }

    @Override
    protected void handleRefresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("登录情况", UserLoginManager.isLoggedIn() + "");
        AnalyticsUtil.trackEventWithParams("dynamiclist_list_refresh", map);
        if (!detailOpened) {
            pauseDynamicPlayer();
        }
        if (getActivity() != null) {
            loadData();
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("ver", "new");
        params.put("self_show", 1);
        listProvider.request("feed-list.html", 0, params);
        HashMap<String, String> map = new HashMap<>();
        map.put("登录情况", UserLoginManager.isLoggedIn() + "");
        AnalyticsUtil.trackEventWithParams("dynamiclist_list_load", map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_dynamic_new_list;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The last item gets no divider under it.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(activity,
                R.color.m4399youpai_background_color_light,
                R.dimen.video_item_divider, 1);
        mDividerItemDecoration.setDrawLastDivider(false);
        return mDividerItemDecoration;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onBefore() {
        super.onBefore();
        HttpUtil.setTimeout(30 * 1000);
    }

    @Override
    public void onSuccess() {
        HttpUtil.resetTimeout();
        super.onSuccess();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        eventReceiver = new EventReceiver(activity);
        eventReceiver.setListener(new EventReceiver.NetworkReceiverListener() {
            @Override
            public void onReceived() {
                resumeFromPlayer = true;
            }
        });
        eventReceiver.register();
        setPageTitle("新动态页");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistVideo playlistVideo) {
        if (playlistVideo.getPosition() == 0) {
            currentVideo = playlistVideo.getVideo();
            currentPosition = playlistVideo.getCount();
            detailOpened = playlistVideo.isSelected();
        }
    }

    @Override
    public void onDestroy() {
        if (null != eventReceiver) {
            eventReceiver.unregister();
        }
        if (null != updateHandler) {
            updateHandler.removeCallbacksAndMessages(null);
        }
        stopUpdatePolling();
        EventBus.getDefault().unregister(this);
        DynamicPlayer.getInstance().onDestroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event != null) {
            switch (event.getAction()) {
                case "dynamicToLogin":
                    Bundle dynamicToLoginBundle = event.getData();
                    if (dynamicToLoginBundle != null) {
                        if (dynamicToLoginBundle.getInt("itemType") == 0) {
                            // operate 1 with a non-empty uid parks a follow and operate 2 parks a
                            // praise. Login starts whichever branch matched, even when neither
                            // did.
                            int operate = dynamicToLoginBundle.getInt("operate");
                            if (operate == 1 && !StringCheckUtil.isNullOrEmpty(dynamicToLoginBundle.getString("uid"))) {
                                pendingFollowBundle = dynamicToLoginBundle;
                            } else if (operate == 2) {
                                pendingPraiseBundle = dynamicToLoginBundle;
                            }
                            loginManager.login();
                        }
                    }
                    break;
                case "loginSuccess":
                    // The list reloads for the new user. A pending follow is replayed in
                    // preference to a praise, and each bundle is cleared and nulled so it is
                    // replayed only once.
                    clearAndRefresh();
                    if (pendingFollowBundle != null) {
                        // 简单处理关注
                        String uid = pendingFollowBundle.getString("uid");
                        pendingFollowBundle.clear();
                        pendingFollowBundle = null;
                        followManager.follow(uid);
                    } else if (pendingPraiseBundle != null) {
                        // isOriginal picks a video praise by "videoId" or a feed praise by
                        // "dynimicId". The same choice is made in dynamicPaidouChange.
                        if (pendingPraiseBundle.getBoolean("isOriginal")) {
                            praiseManager.addPraise(pendingPraiseBundle.getInt("videoId"));
                        } else {
                            praiseManager.feedPraise(pendingPraiseBundle.getInt("dynimicId"));
                        }
                        pendingPraiseBundle.clear();
                        pendingPraiseBundle = null;
                    }
                    break;
                case "dynamicAddFollow":
                    Bundle addFollowBundle = event.getData();
                    if (addFollowBundle != null) {
                        if (addFollowBundle.getInt("itemType") == 0) {
                            // An empty uid leaves the whole handler, since nothing follows the
                            // switch.
                            if (StringCheckUtil.isNullOrEmpty(addFollowBundle.getString("uid"))) {
                                return;
                            }
                            // Kept so that updateFollowState can skip redrawing the row at the
                            // bundle's "position" when the follow result arrives.
                            pendingFollowBundle = addFollowBundle;
                            followManager.follow(addFollowBundle.getString("uid"));
                        }
                    }
                    break;
                case "dynamicPaidouChange":
                    Bundle paidouBundle = event.getData();
                    if (paidouBundle != null) {
                        if (paidouBundle.getInt("itemType") == 0) {
                            if (paidouBundle.getBoolean("isOriginal", false)) {
                                praiseManager.addPraise(paidouBundle.getInt("videoId"));
                            } else {
                                praiseManager.feedPraise(paidouBundle.getInt("dynimicId"));
                            }
                        }
                    }
                    break;
                case "updatePaidouState":
                    if (UserLoginManager.isLoggedIn() && event.getData() != null) {
                        // 评论点赞后更新赞数
                        updatePaidouCount(event.getData());
                    }
                    break;
                case "updateCommentCount":
                    if (UserLoginManager.isLoggedIn() && event.getData() != null) {
                        updateCommentCount(event.getData());
                    }
                    break;
                case "videoDelete":
                    // Applies only when the deleted id matches the video last reported by
                    // PlaylistVideo. It then marks that video's status as 1 and redraws its row.
                    if (currentVideo != null && currentVideo.getId() == event.getIntParam()) {
                        currentVideo.setVideoStatus(1);
                        dynamicAdapter.notifyItemChanged(currentPosition);
                    }
                    break;
                case "dynamicDelete":
                    if (currentVideo != null && currentVideo.getDynimicId() == event.getIntParam()) {
                        dynamicAdapter.notifyIfAtSize(currentPosition);
                    }
                    break;
                case "update_play_num":
                    // Counts of 0 or less are ignored.
                    if (event.getIntParam() > 0 && currentVideo != null) {
                        currentVideo.setPlayTimes(event.getIntParam());
                        // 更新播放次数
                        dynamicAdapter.notifyItemChanged(currentPosition);
                    }

                    break;
                case "stopPlay":
                    pauseDynamicPlayer();
                    break;
                case "toShare":
                    if (!detailOpened) { //在详情页面不停止动态播放
                        pauseDynamicPlayer();
                    }
                    break;
                case "dynamicSharePaneShow":
                    Bundle sharePaneBundle = event.getData();
                    if (sharePaneBundle != null) {
                        if (sharePaneBundle.getInt("itemType") == 0) {
                            // Stops onPause from pausing playback while the share pane is open.
                            // onResume clears it again.
                            sharePaneShown = true;
                        }
                    }
                    break;
                case "dynamicToMore":
                    Bundle bundle = event.getData();
                    if (bundle != null) {
                        if (bundle.getInt("itemType") == 0) {
                            showMoreMenu(bundle);
                        }
                    }
                    break;
                case "toDetailPage":
                    detailOpened = true;
                    break;

                case "loginOut":
                    // A logout reloads the list for the anonymous state.
                    clearAndRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 离开动态列表停止播放
     */
    public void onPause() {
        super.onPause();
        if (resumeFromPlayer) {
            if (DynamicPlayer.getInstance().isPlaying()) {
                DynamicPlayer.getInstance().play();
            } else {
                if (DynamicPlayer.getInstance().getPlaybackState().isFullScreen()) {
                    DynamicPlayer.getInstance().setReattaching(true);
                }
            }
            return;
        }
        if (detailOpened || sharePaneShown) {
            if (detailOpened && dynamicAdapter != null) {
                dynamicAdapter.resumePlayer();
            }
            return;
        }
        pauseDynamicPlayer();
    }

    /**
     * 回到动态列表开始播放
     */
    public void onResume() {
        // Both flags are cleared first, so each one only covers the pause that came before this
        // resume.
        super.onResume();
        detailOpened = false;
        sharePaneShown = false;
        // A playing player is reattached and resumed, and the flag is consumed. Otherwise autoplay
        // is posted, and playIfVisible posts once more.
        if (resumeFromPlayer) {
            if (DynamicPlayer.getInstance().isPlaying()) {
                DynamicPlayer.getInstance().setReattaching(true);
                DynamicPlayer.getInstance().resume();
            }
            resumeFromPlayer = false;
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    playIfVisible();
                }
            });
        }
    }

    @Override
    public void onVisible() {
        // Resumes the player or starts autoplay when this page becomes visible again (see
        // resumePlayerOnVisible).
        super.onVisible();
        resumePlayerOnVisible();
    }

    /**
     * Pauses only when a player exists and is not in fullscreen, so leaving the page does not
     * break fullscreen playback. It pauses whether or not the player is playing.
     */
    public void pausePlayerIfNeeded() {
        if(DynamicPlayer.getInstance().getPlayer() != null
                && !DynamicPlayer.getInstance().getPlaybackState().isFullScreen()){
            if (DynamicPlayer.getInstance().isPlaying()) {
                pauseDynamicPlayer();
            } else {
                pauseDynamicPlayer();
            }
        }
    }

    /**
     * A fullscreen player is left alone. A playing one is reattached and resumed. Otherwise
     * autoplay is tried under the usual visibility checks.
     */
    public void resumePlayerOnVisible() {
        if (DynamicPlayer.getInstance().getPlaybackState().isFullScreen()) {
            return;
        }
        if (DynamicPlayer.getInstance().isPlaying()) {
            DynamicPlayer.getInstance().setReattaching(true);
            DynamicPlayer.getInstance().resume();
        } else {
            playIfVisible();
        }
    }

    /**
     * 刷新动态列表
     */
    public void refreshFromTop() {
        // Scrolls to the top and shows the spinner before reloading. The current items stay until
        // new data replaces them.
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }

    public void clearAndRefresh() {
        // Empties the adapter first, so old items disappear while the reload runs.
        dynamicAdapter.clear();
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Network changes are ignored while a detail page is open.
        if (detailOpened) {
            return;
        }
        // Mobile data releases the player. Wi-Fi stops it and restarts autoplay only if it is not
        // fullscreen and not playing.
        if (networkState == NetworkState.MOBILE) {
            DynamicPlayer.getInstance().release();
        } else if (networkState == NetworkState.WIFI) {
            DynamicPlayer.getInstance().stop();
            if (!DynamicPlayer.getInstance().getPlaybackState().isFullScreen() && !DynamicPlayer.getInstance().isPlaying()) {
                playIfVisible();
            }
        }
    }

    /**
     * For example, num 3 shows "已更新3条动态", fades it in and starts the hide chain from
     * initAnimations. updateCount is zeroed so a later call does not reuse the old number.
     */
    private void showUpdateCount(boolean isShow, int num) {
        if (isShow) {
            updateNumView.setText("已更新" + num + "条动态");
            updateNumView.setVisibility(View.VISIBLE);
            updateNumView.startAnimation(showAnimation);
            updateCount = 0;
        } else {
            updateNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新评论数
     *
     * @param bundle
     */
    private void updateCommentCount(Bundle bundle) {
        // A missing count key yields -1 and is ignored.
        if (bundle == null || currentVideo == null) {
            return;
        }
        int count = bundle.getInt("commentCount", -1);
        boolean isVideo = currentVideo.getType() == 1;
        boolean isDynamicComment = bundle.getBoolean("isDynamic");
        if (count != -1) {
            // This keeps only two cases. A video (type 1) passes with a non-dynamic comment and is
            // matched by "videoId". Any other type passes with a dynamic comment and is matched by
            // "dynamicId". For example, type 1 with isDynamic true returns here.
            if ((!isVideo || isDynamicComment) && (isVideo || !isDynamicComment)) {
                return;
            }
            if (!isDynamicComment) {
                if (bundle.getInt("videoId", -1) != currentVideo.getId()) {
                    return;
                }
            } else {
                if (bundle.getInt("dynamicId", -1) != currentVideo.getDynimicId()) {
                    return;
                }
            }

            // Writes into the shared Video object and redraws the row stored in currentPosition.
            currentVideo.setCommentCount(count);
            dynamicAdapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * 更新赞的个数
     *
     * @param bundle
     */
    private void updatePaidouCount(Bundle bundle) {
        // Does nothing once currentVideo is already praised, so a repeated event cannot change the
        // count twice.
        if (bundle == null || currentVideo == null || currentVideo.isPrised()) {
            return;
        }
        int count = bundle.getInt("paidouCount", -1);
        boolean isVideo = currentVideo.getType() == 1;
        boolean isDynamicPaidou = bundle.getBoolean("isDynamic");
        if (count != -1) {
            // Uses the same type-and-flag filter as updateCommentCount: a video needs a
            // non-dynamic praise matched by "videoId", and any other type needs a dynamic praise
            // matched by "dynamicId".
            if ((!isVideo || isDynamicPaidou) && (isVideo || !isDynamicPaidou)) {
                return;
            }
            if (!isDynamicPaidou) {
                if (bundle.getInt("videoId", -1) != currentVideo.getId()) {
                    return;
                }
            } else {
                if (bundle.getInt("dynamicId", -1) != currentVideo.getDynimicId()) {
                    return;
                }
            }

            currentVideo.setPaidouCount(count);
            // Marking the video praised here is what makes the guard above skip any later event.
            currentVideo.setPrised(true);
            dynamicAdapter.notifyItemChanged(currentPosition);
        }
    }

    private void showMoreMenu(final Bundle bundle) {
        // The dialog has one option. Choosing delete logs "common" or "common_repost" depending on
        // isOriginal, then asks for confirmation.
        OperateCenterDialog operateDialog = new OperateCenterDialog(getActivity(), deleteOptions);
        operateDialog.setListener(new OperateCenterDialog.OperateListener() {
            @Override
            public void onItemSelected(String option) {
                if (DELETE_LABEL.equals(option)) {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("type", bundle.getBoolean("isOriginal") ? "common" : "common_repost");
                    AnalyticsUtil.trackEventWithParams("dynamiclist_list_button_delete_click", eventMap);
                    confirmDelete(bundle);
                }
            }
        });
        operateDialog.show();
    }

    private void confirmDelete(final Bundle bundle) {
        // Cancel only logs the choice. Confirm logs it, stores the bundle for the delete
        // callback's position lookup, and sends "feedId" as "fid".
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "确定删除动态吗");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("类型", "取消");
                AnalyticsUtil.trackEventWithParams("dynamiclist_delete_dialog_click", eventMap);
                super.onCancel();
            }

            @Override
            public void onConfirm() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("类型", "确定");
                AnalyticsUtil.trackEventWithParams("dynamiclist_delete_dialog_click", eventMap);
                deleteBundle = bundle;
                int feedId = bundle.getInt("feedId");
                RequestParams deleteParams = new RequestParams();
                deleteParams.put("fid", feedId);
                deleteProvider.request("feed-del.html", 0, deleteParams);
            }
        });
        confirmDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // The uid is kept even when logged out, but the relation is queried only when logged in.
        // The result arrives through the listener set in initManagers.
        followUid = event.getUid();
        if (UserLoginManager.isLoggedIn()) {
            followManager.queryRelation(followUid);
        }
    }

    private void updateFollowState(String status, String uid) {
        // Status "1" or "2" counts as followed. "0" or any other string leaves followed false. A
        // null or empty status or uid changes nothing.
        if (StringCheckUtil.isNullOrEmpty(status) || StringCheckUtil.isNullOrEmpty(uid)) {
            return;
        }
        int statusInt = -1;
        switch (status) {
            case "0":
                statusInt = 0;
                break;
            case "1":
                statusInt = 1;
                break;
            case "2":
                statusInt = 2;
                break;
        }
        boolean followed = false;
        switch (statusInt) {
            case 0:
                followed = false;
                break;
            case 1:
            case 2:
                followed = true;
                break;
        }
        // Checks every Video item. A type 1 video is matched by its author and any other type by
        // its sharer, so every row showing this user is updated.
        for (int i = 0; i < dynamicAdapter.getDataSize(); i++) {
            if (dynamicAdapter.getItem(i) instanceof Video) {
                Video video = (Video) dynamicAdapter.getItem(i);
                User user;
                if (video.getType() == 1) {
                    user = video.getUserAuthor();
                } else {
                    user = video.getUserShare();
                }
                if (uid.equals(user.getId())) {
                    user.setFollowed(followed);
                    // 更新UI
                    if (detailOpened) {
                        dynamicAdapter.notifyItemChanged(i);
                    } else {
                        if (video == DynamicPlayer.getInstance().getVideo()) {
                            // findViewByPosition returns null for a row that is off-screen, and
                            // such a row is not redrawn here.
                            if (recyclerView.getLayoutManager().findViewByPosition(i) != null) {
                                DynamicItemView itemView = (DynamicItemView) recyclerView.getLayoutManager().findViewByPosition(i).findViewById(R.id.dynamic_item);
                                itemView.setFollowed(followed);
                                itemView.setFollowViewVisible(true);
                            }
                        } else {
                            // The row at the pending follow bundle's "position" is not re-bound.
                            // The bundle is cleared and dropped instead.
                            if (pendingFollowBundle != null && i == pendingFollowBundle.getInt("position", -1)) {
                                pendingFollowBundle.clear();
                                pendingFollowBundle = null;
                            } else {
                                dynamicAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
        // A follow for this uid has completed, so its pending bundle must not be replayed later.
        if (pendingFollowBundle != null && uid.equals(pendingFollowBundle.getString("uid"))) {
            pendingFollowBundle = null;
        }

    }
}
