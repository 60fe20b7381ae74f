/*
 * Shows a pull-to-refresh list of video feeds loaded from "feed-list.html" through
 * FeedDataProvider. For a logged-in user, per-video status is first queried through
 * FeedStatusManager, and the feeds reach the adapter in that manager's callback. The flags
 * needRefresh, forceRefresh, lastHasFollow and pendingQuery are shared by the request callback,
 * the reload path and setForceRefresh, and they decide when the loading view, network error and
 * empty layout appear. Broadcasts patch paidou and comment counts in place, a refresh counter can
 * raise a one-time find-friends prompt, and tapping a video starts a share. The callbacks use the
 * views and adapter that initView creates.
 */
package com.m4399.renvania.controllers.mycircle;

import app.ui.click.SingleClickListener;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.DynamicFeedAdapter;
import com.m4399.renvania.controllers.BaseListFragment;
import com.m4399.renvania.dataprovider.RequestCallback;
import com.m4399.renvania.dataprovider.ResponseData;
import com.m4399.renvania.dataprovider.feed.FeedDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.AccountManager;
import com.m4399.renvania.manager.FeedStatusManager;
import com.m4399.renvania.manager.FollowActionManager;
import com.m4399.renvania.manager.VideoShareManager;
import com.m4399.renvania.util.LoginUtils;
import com.m4399.renvania.util.PushRegistrar;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态列表页面
 */
public class DynamicListFragment extends BaseListFragment {
    private DynamicFeedAdapter adapter;
    private FeedDataProvider dataProvider;
    private FeedStatusManager feedStatusManager;
    /**
     * Despite its name this is a follow-action manager, and both its success and failure callbacks
     * reload the feed.
     */
    private FollowActionManager searchManager;
    /**
     * Its login is started from the adapter's feed-load callback.
     */
    private AccountManager friendListManager;

    private TextView refreshTextView;//刷新
    private ListView listView;
    private RelativeLayout emptyLayout;//空数据页面layout
    private Button findMoreButton;//查找关注
    private LinearLayout findFriendLayout;

    private ToastHelper toaster;
    private boolean needRefresh = true;//是否需要刷新
    private boolean forceRefresh = false;//是否强制刷新
    /**
     * Compared with the new hasFollow value in onSuccess, so that a forced refresh still updates
     * the list when the follow state has changed.
     */
    private boolean lastHasFollow = false;//上次请求的结果是否有关注
    /**
     * Filled by the adapter's feed-load callback only with non-empty ids, and reset to "" after
     * every successful load; onReload searches it first when forceRefresh is set.
     */
    private String pendingQuery = "";//需要搜索的内容
    /**
     * Start of the 120-second window used by checkRefreshFrequency; starting at 0 means the first
     * check always falls outside it.
     */
    private long lastCheckTime = 0;//下拉刷新上次监测点
    private int refreshCount = 0;//下拉刷新监测次数

    private TextView updateNumTextView;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    private int newDynamicCount;

    private ReceiveBroadCast receiver;

    /**
     * Registered in initView and unregistered in onDestroy. Missing extras arrive as -1, and
     * nothing is updated while the user is logged out.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 0: 派豆数, 1: 评论数
            if (intent.getAction().equals("updatePaidouState")) {
                if (LoginUtils.isLogin()) {
                    adapter.updateItem(0, intent.getIntExtra("paidouCount", -1), intent.getIntExtra("videoId", -1));
                }
            }
            if (intent.getAction().equals("updateCommentCount")) {
                if (LoginUtils.isLogin()) {
                    adapter.updateItem(1, intent.getIntExtra("commentCount", -1), intent.getIntExtra("videoId", -1));
                }
            }
        }
    }

    /**
     * A Handler built with no looper uses the looper of the thread that creates it, which lets the
     * sleeping background thread below start the fade-out on that thread.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateNumTextView.startAnimation(hideAnimation);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.m4399_fragment_dynamic_list, container, false);
    }

    @Override
    protected void initView() {
        receiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePaidouState");
        filter.addAction("updateCommentCount");
        getActivity().registerReceiver(receiver, filter);
        toaster = new ToastHelper(getActivity());
        // The base class's content view is cast to ListView here, and the cast throws if it is any
        // other kind of view.
        listView = (ListView) contentView;
        // These lookups search the whole activity window rather than only this fragment's view.
        refreshTextView = (TextView) getActivity().findViewById(R.id.tv_refresh);
        emptyLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_dynamic_empty);
        findFriendLayout = (LinearLayout) getActivity().findViewById(R.id.ll_findFriend);
        updateNumTextView = (TextView) getActivity().findViewById(R.id.tv_updateNum);
        updateFindFriendVisibility();
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps on the empty page never reach the
                // list behind it.
                return true;
            }
        });

        /**查找关注动态按钮*/
        findMoreButton = (Button) getActivity().findViewById(R.id.btn_findMore);
        findMoreButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(getActivity(), "dynamiclist_button_findfriend_click");
                FindFriendActivity.enterActivity(getActivity());
            }
        });

        /**更新数据按钮*/
        refreshTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Setting needRefresh makes onBefore show the loading view for this request.
                needRefresh = true;
                loadData();
            }
        });

        adapter = new DynamicFeedAdapter(getActivity());
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
        // Rows fade in through AlphaInAnimationAdapter, starting after a 500 ms delay; the adapter
        // needs the list view to time the animation.
        animAdapter.setInitialDelayMillis(500L);
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sleeping on a separate thread keeps the UI thread free. The hint fades in over
                // 500 ms, stays for 3000 ms, then fades out over 500 ms, about 4 s in all.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        animHandler.sendEmptyMessage(1);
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
                // The hint is removed from layout only after the fade-out ends, so it does not
                // vanish suddenly.
                updateNumTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        initManagers();
    }

    public void initManagers() {
        feedStatusManager = new FeedStatusManager();
        searchManager = new FollowActionManager(getActivity());
        friendListManager = new AccountManager(getActivity());
        friendListManager.setAccountListener(new AccountManager.AccountListener() {
            @Override
            public void onSuccess() {
            }
        });

        adapter.setFeedLoadListener(new DynamicFeedAdapter.FeedLoadListener() {
            @Override
            public void onFeedLoad(String ids) {
                // Empty ids leave any earlier pending query in place.
                if (!StringUtil.isEmpty(ids)) {
                    pendingQuery = ids;
                }
                // The manager is attached to the current activity before login is called.
                friendListManager.attach(getActivity());
                friendListManager.login();
            }
        });
        adapter.setFeedVideoClickListener(new DynamicFeedAdapter.FeedVideoClickListener() {
            @Override
            public void onVideoClick(Video video) {
                shareVideo(video);
            }
        });
        searchManager.setListener(new FollowActionManager.KeywordSearchListener() {
            @Override
            public void onFailure(String keyword) {
                // Whether the search succeeds or fails, the feed is reloaded, so a forced refresh
                // always ends in loadData.
                loadData();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                loadData();
            }
        });
        feedStatusManager.setFeedStatusListener(new FeedStatusManager.FeedStatusListener() {
            @Override
            public void onStatusLoaded(HashMap<String, String> keyMap) {
                // The status map is set before the feeds so that rows built from setFeeds can use
                // it.
                adapter.setStatusMap(keyMap);
                adapter.setFeeds(dataProvider.getFeedList());
            }

            @Override
            public void onStatusFailed() {
                // When the status query fails, the feeds are still shown, only without status
                // data.
                adapter.setFeeds(dataProvider.getFeedList());
            }
        });
    }

    /**
     * 根据是否登录设置查找关注数据
     */
    private void updateFindFriendVisibility() {
        if (LoginUtils.isLogin()) {
            findFriendLayout.setVisibility(View.VISIBLE);
        } else {
            findFriendLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initDataProvider() {
        dataProvider = new FeedDataProvider();
        dataProvider.setUserId(PushRegistrar.getUserId());
        dataProvider.setRequestCallback(new RequestCallback() {
            @Override
            public void onBefore() {
                // Only a full refresh shows the loading view; pull-to-refresh and load-more
                // requests keep the list visible.
                if (needRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                /**数据请求成功*/
                if (dataProvider.getDataType() == 1) {
                    PushRegistrar.setLastTime(System.currentTimeMillis() / 1000);
                    newDynamicCount = dataProvider.getNewCount();
                    if (newDynamicCount > 0) {
                        updateNewDynamicHint(true, newDynamicCount);
                    } else {
                        updateNewDynamicHint(false, newDynamicCount);
                    }
                }
                if (dataProvider.hasFollow()) {
                    findFriendLayout.setVisibility(View.VISIBLE);
                } else {
                    findFriendLayout.setVisibility(View.GONE);
                }
                if (dataProvider.hasData()) {
                    // Without forceRefresh the list is always updated. With it, the list changes
                    // only if the follow state flipped: last false and now true updates the list,
                    // while unchanged state leaves it as it was.
                    if(lastHasFollow != dataProvider.hasFollow() || !forceRefresh) {
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setHasFollow(dataProvider.hasFollow());
                        if (LoginUtils.isLogin()) {
                            // For a logged-in user the adapter is filled later, in the
                            // FeedStatusListener; a logged-out user skips the status query and
                            // gets the feed list directly.
                            feedStatusManager.queryStatus(dataProvider.getVideoIds());
                        } else {
                            adapter.clear();
                            adapter.setFeeds(dataProvider.getFeedList());
                        }
                    }
                } else {
                    if(lastHasFollow != dataProvider.hasFollow() || !forceRefresh) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Success resets the one-shot state, meaning forceRefresh, pendingQuery and
                // needRefresh, and records whether more pages remain.
                lastHasFollow = dataProvider.hasFollow();
                forceRefresh = false;
                pendingQuery = "";
                setLastPage(!dataProvider.hasMore());
                hideLoading();
                needRefresh = false;
                finishRefresh();
            }

            @Override
            public void onFailure(Throwable error, String content, ResponseData responseData, JSONObject json) {
                /**请求失败*/
                if (!responseData.hasResponse() || needRefresh) {
                    showNetworkError();
                    needRefresh = true;
                }
                finishRefresh();
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // Sends the last-fetch time in seconds that a type-1 response stored, so the server can
        // count new items.
        params.put("lastTime", PushRegistrar.getLastTime());
        dataProvider.request("feed-list.html", 0, params);
    }

    @Override
    protected void onReload() {
        // The frequency check runs before the reload, so a forced refresh resets the counter.
        checkRefreshFrequency();
        if (getActivity() != null) {
            // A forced refresh with pending ids runs the search first; the search listener then
            // calls loadData.
            if (forceRefresh && !StringUtil.isEmpty(pendingQuery)) {
                showLoading();
                searchManager.search(pendingQuery);
            } else {
                Map<String, String> map = new HashMap<>();
                // The event's value is lastHasFollow written as "true" or "false".
                map.put("登录情况", lastHasFollow + "");
                MobclickAgent.onEvent(getActivity(), "dynamiclist_list_refresh", map);
                loadData();
            }
        }
    }

    /**
     * 两分钟内连续刷新三次时提示去关注更多好友
     */
    private void checkRefreshFrequency() {
        if (PushRegistrar.isFollowTipEnabled()) {
            // The count rises only for a refresh within 120 s of lastCheckTime, by a logged-in
            // user, without forceRefresh; any other refresh sets the count to 0 and starts a new
            // window. Example: refreshes at 0, 30, 60 and 90 s give counts 0, 1, 2 and 3, so the
            // dialog opens at 90 s.
            if (!(((System.currentTimeMillis() - lastCheckTime) < 120 * 1000) && LoginUtils.isLogin() && !forceRefresh)) {

                refreshCount = 0;
                lastCheckTime = System.currentTimeMillis();
            } else {
                refreshCount++;

                if (refreshCount >= 3) {
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    // show() comes first because the dialog installs its own layout when first
                    // shown, which would replace content set earlier.
                    if (!getActivity().isFinishing() && !dialog.isShowing()) {
                        dialog.show();
                    }
                    dialog.getWindow().setContentView(R.layout.m4399_view_dialog);
                    TextView textView = (TextView) dialog.getWindow().findViewById(R.id.tv_content);
                    textView.setText("关注更多好友，查看精彩游戏视频");
                    Button confirmButton = (Button) dialog.getWindow().findViewById(R.id.btn_true);
                    Button cancelButton = (Button) dialog.getWindow().findViewById(R.id.btn_false);
                    confirmButton.setText("去关注");

                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("按钮", "去关注");
                            MobclickAgent.onEvent(getActivity(), "dynamiclist_findmore_choose_click", map);
                            FindFriendActivity.enterActivity(getActivity());
                            // Either button resets the counter and restarts the window before
                            // dismissing.
                            refreshCount = 0;
                            lastCheckTime = System.currentTimeMillis();
                            dialog.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("按钮", "取消");
                            MobclickAgent.onEvent(getActivity(), "dynamiclist_findmore_choose_click", map);
                            refreshCount = 0;
                            lastCheckTime = System.currentTimeMillis();
                            dialog.dismiss();
                        }
                    });
                    // After the prompt has appeared once, later checks are skipped while this flag
                    // stays false.
                    PushRegistrar.setFollowTipEnabled(false);
                }
            }
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // The base class gets its content container from fl_content inside this fragment's view.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isDown) {
        Map<String, String> map = new HashMap<>();
        map.put("登录情况", lastHasFollow + "");
        MobclickAgent.onEvent(getActivity(), "dynamiclist_list_load", map);

        if (dataProvider.hasMore()) {
            // The user id is read again before every page, so a login made since initDataProvider
            // is used.
            dataProvider.setUserId(PushRegistrar.getUserId());
            RequestParams params = new RequestParams();
            params.put("startKey", dataProvider.getStartKey());
            dataProvider.request("feed-list.html", 0, params);
        } else {
            finishRefresh();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the share manager and unregistering the receiver undoes what shareVideo and
        // initView set up.
        VideoShareManager.getInstance().release();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Read by onReload and checkRefreshFrequency and cleared by the next successful load.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the share manager so it can finish a share that went
        // through another activity.
        VideoShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新时显示更新提示
     */
    private void updateNewDynamicHint(boolean showUpdate, int newCount) {
        if (showUpdate) {
            updateNumTextView.setText("更新" + newCount + "条新动态");
            updateNumTextView.setVisibility(View.VISIBLE);
            updateNumTextView.startAnimation(showAnimation);
            // The stored count is reset once the hint is shown.
            this.newDynamicCount = 0;
        } else {
            updateNumTextView.setVisibility(View.GONE);
        }
    }

    private void shareVideo(Video video) {
        // Releasing first drops the previous share's state and listener before preparing this
        // video by its id.
        VideoShareManager.getInstance().release();
        VideoShareManager.getInstance().prepare(activity, video.getId() + "", false);
        VideoShareManager.getInstance().setShareListener(new VideoShareManager.VideoShareListener() {
            @Override
            public void onSuccess() {
                toaster.show("分享成功！");
            }

            @Override
            public void onFailure() {
                toaster.show("分享失败！");
            }

            @Override
            public void onCancel() {

            }
        });
        startShare(video);
    }

    /**
     * 开始分享
     */
    private void startShare(final Video video) {
        // The share content is built from the video and set before share() is called.
        VideoShareManager.getInstance().setShareContent(VideoShareManager.createShareContent(video));
        VideoShareManager.getInstance().share();
    }
}
