/*
 * Builds the anchor profile page: a header bound to the room's LiveInfo, with follow and remind
 * buttons, above a paged list of the anchor's dynamics. LiveInfo comes from the fragment
 * arguments, and applyLiveInfo binds it to the header and then loads the remind status. Dynamics
 * are fetched into dynamicListObserver, whose callbacks call finishSuccess or finishFailure, after
 * which handleSuccess replaces or appends adapter contents. Remind handling shares remindStatus,
 * remindEnabled and firstRemindLoad across remindObserver, switchRemind and subscribeRemind.
 * EventBus registration runs in initData and unregistration in onDestroy, and the fragment reacts
 * to gift, login and follow events.
 */
package com.renvania.media.live.player.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.http.BaseObserver;
import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;
import com.renvania.media.im.retrofit.observer.DynamicListObserver;
import com.renvania.media.im.retrofit.observer.LiveRemindObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter.holder2.LiveRoomHeaderHolder;
import com.renvania.media.live.adapter2.DynamicAdapter;
import com.renvania.media.live.player.event.AddPaidouEvent;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播简介
 *
 */

public class LiveAnchorFragment extends RecyclerRefreshFragment implements LiveRoomHeaderHolder.RoomHeaderListener {

    private LiveRoomHeaderHolder headerView;
    private TipsView tipsView;

    private DynamicListObserver dynamicListObserver;
    private LiveRemindObserver remindObserver;  //开播提醒状态
    /**
     * Set when a visitor tries to give paidou. It is used after a successful LoginEvent and then
     * reset to "".
     */
    private String pendingVideoId;  //登录后待赠送派豆的视频id
    /**
     * 直播间信息
     */
    private LiveInfo liveInfo;

    /**
     * 动态列表适配器
     */
    private DynamicAdapter dynamicAdapter;

    /**
     * 第一次加载数据
     */
    private boolean firstLoad = true;

    private DynamicAdapter.DynamicActionListener listener;

    /**
     * 粉丝人数
     */
    private long fansCount = 0;

    /**
     * -1未加载，0为已开启，1为未开启
     */
    private int remindStatus = -1;

    /**
     * 是否可设置提醒，默认不可设置，需成功加载提醒状态后才可设置
     */
    private boolean remindEnabled = false;

    /**
     * While true, the next remind-status response only updates the display. Once false, a response
     * is treated as coming from a click, so it also toggles or subscribes. refreshRemindStatus and
     * setArguments set it back to true.
     */
    private boolean firstRemindLoad = true;

    /**
     * 设置提醒主播
     */
    private void subscribeRemind() {
        // On success the reminder counts as on (0) and becomes switchable. On failure a toast
        // shows the server message, or the request-error string formatted with the code.
        if (null == liveInfo) {
            return;
        }

        loadData(LiveManager.getInstance().getApiService().addLiveRemind(liveInfo.getUid(), getActivity().getPackageName()), new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(getActivity(), errorMessage);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_request_error, errorCode));
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                remindEnabled = true;
                updateRemindView(0);
            }
        });
    }

    /**
     * 加载下一页动态
     */
    private void loadNextDynamics() {
        if (null == liveInfo) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("anchorUid", liveInfo.getUid());
        // The observer's start key asks for the page after the last one loaded; loadDynamics
        // leaves it out to fetch the first page.
        map.put("startKey", dynamicListObserver.getStartKey());
        loadData(LiveManager.getInstance().getApiService().getDynamicList(map), dynamicListObserver);
    }

    /**
     * 加载动态列表
     */
    private void loadDynamics() {
        if (null == liveInfo) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("anchorUid", liveInfo.getUid());
        loadData(LiveManager.getInstance().getApiService().getDynamicList(map), dynamicListObserver);
    }

    private void applyLiveInfo() {
        if (null == liveInfo) {
            return;
        }

        // The fan count is seeded from the server value so that addFansCount adjusts from it.
        fansCount = liveInfo.getFansCount();
        if (null != headerView) {
            headerView.bindLiveInfo(liveInfo);
        }
        // Each time live info is applied, the remind status is reloaded.
        loadRemindStatus();
    }

    /**
     * 加载开播提醒状态
     */
    private void loadRemindStatus() {
        if (null == liveInfo) {
            return;
        }

        // What happens to the result depends on firstRemindLoad, as handled in remindObserver.
        loadData(LiveManager.getInstance().getApiService().getLiveRemindStatus(liveInfo.getUid(), getActivity().getPackageName()), remindObserver);
    }

    /**
     * 重新加载开播提醒状态
     */
    public void refreshRemindStatus() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Marking the load as first means this reload only refreshes the display and does not
        // toggle the reminder.
        firstRemindLoad = true;
        loadRemindStatus();
    }

    private void initObservers() {
        dynamicListObserver = new DynamicListObserver() {
            @Override
            protected void onStart() {
                super.onStart();
                // The loading view is shown only until the first success; later loads rely on the
                // refresh indicators.
                if (firstLoad) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.showLoading();
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                firstLoad = false;
                tipsView.hide();
                // Pull-to-refresh is enabled again here because a failed first load turns it off.
                refreshLayout.setEnabled(true);
                finishSuccess();
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                finishFailure();
                // A failed first load shows the error view, whose retry calls loadDynamics, and
                // turns off pull-to-refresh. The observer's mErrorMsg is toasted on every failure.
                if (firstLoad) {
                    tipsView.showError();
                    refreshLayout.setEnabled(false);
                }
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }
        };

        remindObserver = new LiveRemindObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                remindEnabled = true;
                // Per the field doc, 0 means on and 1 means off.
                remindStatus = getRemindKey();
                updateRemindView(remindStatus);
                // For a click-triggered load, the freshly read state is flipped. For example,
                // status 0 leads to switchRemind(1).
                if (!firstRemindLoad) {
                    switchRemind(remindStatus == 0 ? 1 : 0);
                }

                firstRemindLoad = false;
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // Error code 99 is handled as "not subscribed": the reminder shows as off and is
                // not switchable, and a click-triggered load subscribes instead.
                if (errorCode == 99) {
                    remindEnabled = false;
                    remindStatus = 1;
                    updateRemindView(remindStatus);

                    if (!firstRemindLoad) {
                        subscribeRemind();
                    }
                } else {
                    if (!firstRemindLoad) {
                        // Other failures are toasted only for click-triggered loads. A
                        // non-negative code shows the server message, and a negative one shows the
                        // generic network-error string.
                        if (errorCode >= 0) {
                            ToastUtil.showToast(getActivity(), errorMessage);
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_network_error_please_try_again));
                        }
                    }
                }

                // This is cleared on every path, so later loads count as click-triggered until
                // something resets it.
                firstRemindLoad = false;
            }
        };
    }

    @Override
    protected RefreshViewHolder createHeaderViewHolder() {
        // The header is inflated against recyclerView without attaching it, so its layout params
        // follow the list while the adapter adds it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R2.Layouts.m4399_ypsdk_view_live_anchor_header, recyclerView, false);
        this.headerView = new LiveRoomHeaderHolder(getActivity(), headerView);
        // This fragment receives the header's follow and remind clicks.
        this.headerView.setActionListener(this);

        return this.headerView;
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        return null;
    }

    @Override
    @NonNull
    protected BaseRefreshAdapter getAdapter() {
        // The field keeps the adapter returned here, because handleSuccess and initData use it.
        dynamicAdapter = new DynamicAdapter();
        return dynamicAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_new_live_anchor;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        // Third-party apps get no pull-to-refresh or load-more; all others get both.
        return LiveManager.getInstance().isThirdAPP() ? BasePullToRefreshFragment.Mode.DISABLED : BasePullToRefreshFragment.Mode.BOTH;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // The LiveInfo is expected as a Serializable under "LiveInfo". Without it, liveInfo stays
        // null and every load method returns early.
        liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
    }

    @Override
    protected void handleFailure() {
        super.handleFailure();
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        if (firstLoad) {
            // The signature collapse is updated only until the first successful dynamics load.
            headerView.updateSignatureCollapse();
        }
        loadDynamics();
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();

        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Loading more appends a page. A refresh replaces the list and shows the dynamics title
        // only when the result is not empty.
        if (isLoadingMore()) {
            dynamicAdapter.addAll(dynamicListObserver.getDynamicList());
        } else {
            headerView.setDynamicTitleVisible(dynamicListObserver.getDynamicList().size() > 0);
            dynamicAdapter.replaceAll(dynamicListObserver.getDynamicList());
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup savedInstanceState, @Nullable Bundle savedViewState) {
        super.initView(savedInstanceState, savedViewState);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
        tipsView.setOnClickRefreshListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadDynamics();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The observers must exist before applyLiveInfo, because loadRemindStatus passes
        // remindObserver.
        initObservers();
        applyLiveInfo();

        EventBus.getDefault().register(this);

        listener = new DynamicAdapter.DynamicActionListener() {
            @Override
            public void onAction() {
                // The host activity is cast to LivePlayerActivity to hide its player overlay.
                if (getActivity() != null) {
                    ((LivePlayerActivity) getActivity()).hidePlayerOverlay();
                }
            }
        };
        dynamicAdapter.setListener(listener);


    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Third-party apps get no automatic first load of dynamics.
        if (!LiveManager.getInstance().isThirdAPP()) {
            onRefresh();
        }
    }

    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        // Requests the next page with the observer's current start key.
        loadNextDynamics();
    }

    /**
     * 是否允许加载下一页动态
     *
     * @return
     */
    @Override
    protected boolean isParentVisibleToUser() {
        // Returns whether the paging observer reports more pages, or false before initObservers
        // has run.
        SDKBasePagingObserver observer = dynamicListObserver;
        if (null == observer) {
            return false;
        }

        return observer.isHasMore();
    }

    private void updateRemindView(int remindStatus) {
        if (null != headerView) {
            // The second argument is false only while the first remind load is still being
            // handled.
            headerView.setRemindState(remindStatus, !firstRemindLoad);
        }
        this.remindStatus = remindStatus;
    }

    /**
     * 切换提醒状态
     *
     * @param status 0-开启，1-关闭
     */
    private void switchRemind(int status) {
        if (null == liveInfo) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("anchorUid", liveInfo.getUid());
        params.put("type", "single");
        // Status 0 turns the reminder on and 1 turns it off; onRemindClick passes the opposite of
        // the current state.
        params.put("status", status + "");
        params.put("apkName",getActivity().getPackageName());

        loadData(LiveManager.getInstance().getApiService().switchLiveRemind(params), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                remindEnabled = true;
                // The new state is flipped from the current field value, not taken from the
                // requested status. For example, 0 becomes 1.
                updateRemindView(remindStatus == 0 ? 1 : 0);
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(getActivity(), errorMessage);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_request_error, errorCode));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before initData registered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 关注
     */
    @Override
    public void onFollowClick() {
        // Follow clicks only act when hosted by LivePlayerActivity with a follow controller.
        if (getActivity() instanceof LivePlayerActivity
                && ((LivePlayerActivity) getActivity()).getFollowController() != null) {
            boolean hasFollowed = ((LivePlayerActivity) getActivity()).getFollowController().isFollowed();
            HashMap<String, String> params = new HashMap<>();
            params.put("类型",hasFollowed?"取消关注":"关注");
            ListenerUtil.onReceive("livepage_button_follow_click",params);
            // The header is updated only when toggleFollow returns true, and then shows the
            // opposite of the state read beforehand.
            if (((LivePlayerActivity) getActivity()).getFollowController().toggleFollow()) {
                if (headerView != null) {
                    headerView.setFollowState(!hasFollowed);
                }
            }
        }
    }

    /**
     * 提醒
     */
    @Override
    public void onRemindClick() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (LiveManager.getInstance().isVisitor()) {
            ListenerUtil.onLogin(getActivity());
            return;
        }

        // With the status unknown, a load is requested. If an earlier load already cleared
        // firstRemindLoad, that result then toggles or subscribes just as a click would.
        if (remindStatus == -1) {
            loadRemindStatus();
        } else {
            // A switchable reminder is toggled. Otherwise (for example after error 99) a
            // subscription is requested, and analytics records the chosen action.
            if (remindEnabled) {
                HashMap<String, String> params = new HashMap<>();
                params.put("选择",remindStatus == 0?"关闭":"开启");
                ListenerUtil.onReceive("livepage_button_remind_click",params);

                switchRemind(remindStatus == 0 ? 1 : 0);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("选择","开启");
                ListenerUtil.onReceive("livepage_button_remind_click",params);

                subscribeRemind();
            }
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // Once the view exists, new arguments rebind the header and reload the remind status as a
        // fresh first load. Before that, only the superclass stores them.
        if (null != rootView && null != args) {
            liveInfo = (LiveInfo) args.getSerializable("LiveInfo");
            firstRemindLoad = true;
            applyLiveInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("主播页");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddPaidouEvent event) {
        // A visitor's gift is kept until login, then sent from the LoginEvent handler.
        if (LiveManager.getInstance().isVisitor()) {
            pendingVideoId = event.getVideoId();
            ListenerUtil.onLogin(getActivity());
        } else {
            addPaidou(event.getVideoId(), null);
        }
    }

    private void addPaidou(String videoId, BaseObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);

        params.put("ypsafe", DeviceUtil.getDeviceId(LiveManager.getInstance().getApplicationContext()));

        // With no observer given, both results are ignored.
        if (observer == null) {
            observer = new SDKBaseObserver() {
                @Override
                protected void onSuccess() {
                }

                @Override
                protected void onFailure(int errorCode, String errorMessage) {
                }
            };
        }

        loadData(LiveManager.getInstance().getApiService().addVideoPaidou(params), observer);
    }

    /**
     * 添加或减少粉丝人数
     *
     * @param count 正值+count，负值-count
     */
    public void addFansCount(int count) {
        // The count may be negative. For example, 100 with count -1 gives 99.
        fansCount += count;
        if (null != headerView) {
            headerView.setFansCount(fansCount);
        }
    }

    public void updateLiveTitle(String liveTitle) {
        if (null != liveInfo) {
            // The title is kept in liveInfo so that a later applyLiveInfo binds the new one.
            liveInfo.setLiveTitle(liveTitle);
        }

        if (null != headerView) {
            headerView.setLiveTitle(liveTitle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // After login, any pending gift is sent and dynamics are reloaded whether it succeeds or
        // fails. The pending id is cleared as soon as the request is made.
        if (event.isSuccess()) {
            if (!TextUtils.isEmpty(pendingVideoId)) {
                addPaidou(pendingVideoId, new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {
                        loadDynamics();
                        ToastUtil.showToast(getActivity(), "赠送成功");
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {
                        loadDynamics();
                    }
                });
                pendingVideoId = "";
            } else {
                loadDynamics();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // Events for other anchors, or with missing ids, are ignored.
        if (event.getUid() == null ||
                liveInfo == null ||
                !event.getUid().equals(liveInfo.getUid())
                ) {
            return;
        }

        // Type 0 adds a fan and shows followed, and type 1 removes one and shows not followed.
        // Type 3 only sets the state from isHasFollowed and falls through to default. Other types
        // do nothing.
        switch (event.getType()) {
            case 0:
                addFansCount(1);
                if (headerView != null) {
                    headerView.setFollowState(true);
                }
                break;
            case 1:
                addFansCount(-1);
                if (headerView != null) {
                    headerView.setFollowState(false);
                }
                break;

            case 3:
                if (event.isHasFollowed()) {
                    if (headerView != null) {
                        headerView.setFollowState(true);
                    }
                } else {
                    if (headerView != null) {
                        headerView.setFollowState(false);
                    }
                }
            default:
                break;
        }
    }
}
