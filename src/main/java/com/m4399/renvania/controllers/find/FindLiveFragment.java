/*
 * Shows live streams as a vertical, one-item-per-swipe list whose current item is played by
 * FindLivePresenter. loadData requests the first page, and loadMoreIfNeeded requests more when the
 * presenter reports a position near the end. onLastPageReached then replaces or appends adapter
 * items, depending on the shared isRefreshing flag. Follow clicks go through FollowManager, and
 * its callbacks update every listed item with the same uid. Playback follows the lifecycle and
 * network state, and login or logout events from EventBus trigger a full refresh.
 */
package com.m4399.renvania.controllers.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.FindLiveAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.find.FindLiveProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.FindLiveItem;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.live.player.FindLivePresenter;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.widget.FindLiveItemView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindLiveFragment extends BasePullToRefreshRecyclerFragment implements
        NetworkStateListener {

    private LoginManager loginHelper;

    private FindLivePresenter livePlayHelper;
    private FollowManager followManager;
    /**
     * Item whose follow button was last clicked; the FollowManager callbacks read its uid.
     */
    private FindLiveItem selectedItem;

    /**
     * Limits the mobile-network toast in onPlay to once per fragment instance.
     */
    private boolean mobileTipShown;

    private FindLiveProvider findLiveProvider;
    private FindLiveAdapter liveAdapter;

    private View guideView;
    private LottieAnimationView guideAnimation;
    /**
     * True for a first-page load and false for load-more, which tells onLastPageReached whether to
     * replace or append the items.
     */
    private boolean isRefreshing;

    private void showGuideIfNeeded() {
        if (SharedPreferencesUtil.hasShowFindLiveGuide()) {
            return;
        }
        // The flag is saved before showing, so the guide appears only while the preference is
        // unset.
        SharedPreferencesUtil.setHasShowFindLiveGuide(true);
        guideView.setVisibility(View.VISIBLE);
        guideAnimation.playAnimation();
    }

    @Override
    protected void initData() {
        super.initData();
        followManager = new FollowManager(getActivity());
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onError(int error, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), msg);
                }
            }

            @Override
            public void onSuccess() {
                // selectedItem is set in onFollowClick before the request, so a success marks
                // every item sharing that item's uid as followed.
                if (selectedItem != null) {
                    updateFollowState(selectedItem.getLive().getUid(), true);
                }
            }
        });

        followManager.setUnfollowListener(new FollowManager.UnfollowCallback() {
            @Override
            public void onError(int error, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), msg);
                }
            }

            @Override
            public void onSuccess() {
                if (selectedItem != null) {
                    updateFollowState(selectedItem.getLive().getUid(), false);
                }
            }
        });

        loginHelper = new LoginManager(getActivity());
    }

    @Override
    protected void initViews() {
        super.initViews();
        guideView = findViewById(R.id.v_guide);
        guideAnimation = (LottieAnimationView) findViewById(R.id.lav_guide);
        guideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hides the guide; returning false leaves the event unconsumed by this
                // listener.
                guideAnimation.cancelAnimation();
                guideView.setVisibility(View.GONE);
                return false;
            }
        });
        findViewById(R.id.v_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // finish is called only while the activity is not yet destroyed, so a late click
                // does nothing.
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    AnalyticsUtil.trackEvent("find_live_btn_close_click");
                    getActivity().finish();
                }
            }
        });
        // Snaps the list to a single item after each fling, giving the one-stream-per-page
        // behavior the presenter's position tracking uses.
        PagerSnapHelper lm = new PagerSnapHelper();
        lm.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        // Each position change reported by the presenter feeds loadMoreIfNeeded, which is how
        // paging is triggered instead of by scroll-to-bottom.
        livePlayHelper = new FindLivePresenter(recyclerView, liveAdapter, new FindLivePresenter.PositionListener() {
            @Override
            public void onPositionChanged(int currentPosition) {
                loadMoreIfNeeded(currentPosition);
            }
        });
        // Moves the pull-to-refresh spinner's resting point 82dp plus the status bar height down
        // from the top.
        refreshLayout.setProgressViewEndTarget(false, DensityUtil.dip2px(getActivity(), 82.0F) + DensityUtil.getStatusBarHeight(getActivity()));
    }

    @Override
    protected void loadData() {
        // Marks this as a first-page load, so onLastPageReached replaces the list.
        isRefreshing = true;
        findLiveProvider.setRefreshing(true);
        RequestParams clientParams = new RequestParams();
        clientParams.put("ypsafe", AppConfig.getDeviceId());
        findLiveProvider.request("discovery-tv.html", 0, clientParams);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        findLiveProvider = new FindLiveProvider();
        return findLiveProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Results that arrive after the activity is destroyed are dropped; a provider without data
        // leaves the adapter unchanged.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (findLiveProvider.hasData()) {
            if (isRefreshing) {
                // The listener is added before replaceAll, so it runs on the layout pass that
                // follows and removes itself so that it runs once. If no item is fully visible,
                // which gives NO_POSITION, nothing is selected.
                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        recyclerView.removeOnLayoutChangeListener(this);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            // 选中第一个
                            showGuideIfNeeded();
                            livePlayHelper.resetState();
                            livePlayHelper.selectPosition(currentPosition);
                        }
                    }
                });
                liveAdapter.replaceAll(findLiveProvider.getItems());
            } else {
                liveAdapter.addItems(findLiveProvider.getItems());
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created once and reused; the listener below calls into livePlayHelper, so clicks need
        // initViews to have set it.
        if (liveAdapter == null) {
            liveAdapter = new FindLiveAdapter(new FindLiveItemView.OperationListener() {
                @Override
                public void onPlay(boolean isWifiConnected) {
                    // The toast appears only when the view reports isWifiConnected, the tip has
                    // not yet shown here, and NetworkUtil reports a mobile network; playback
                    // starts either way.
                    if (isWifiConnected && !mobileTipShown && NetworkUtil.isMobileNetwork(getActivity())) {
                        ToastUtil.showToast(getContext(), "正在使用3G/4G网络观看");
                        mobileTipShown = true;
                    }
                    livePlayHelper.playCurrentItem(true);
                }

                @Override
                public void onCancel() {
                    livePlayHelper.markHidden();
                    livePlayHelper.pausePlayback();
                }

                @Override
                public void onFollowClick(int position, FindLiveItem item) {
                    // A logged-out user is sent to login and nothing is sent or tracked; otherwise
                    // the current hasFollow state chooses between unfollow and follow.
                    if (!LoginManager.isLoggedIn()) {
                        loginHelper.login2();
                        return;
                    }
                    selectedItem = item;
                    if (item.hasFollow()) {
                        // 取消关注
                        followManager.unfollow(item.getLive().getUid());
                    } else {
                        // 关注
                        followManager.follow(item.getLive().getUid());
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    // The tracked state is "unfollow" when the item reports that it is followed,
                    // else "follow".
                    map.put("state", item.hasFollow() ? "unfollow" : "follow");
                    AnalyticsUtil.trackEventWithParams("find_live_btn_follow_click", map);
                }

                @Override
                public void onShare(ShareEntity shareEntity) {
                    ShareUtil.enterActivity(getActivity(), shareEntity);
                    AnalyticsUtil.trackEvent("find_live_btn_share_click");
                }

                @Override
                public void onRefresh() {
                    livePlayHelper.restartCurrent();
                }
            });
        }
        return liveAdapter;
    }

    @Override
    protected void handleRefresh() {
        AnalyticsUtil.trackEvent("find_live_list_refresh");
        // Cancels any running request, such as a load-more, before starting a fresh first-page
        // load.
        findLiveProvider.cancel();
        loadData();
    }

    @Override
    public void onBefore() {
        // Shows the loading state only when the list is empty, so a refresh over existing streams
        // keeps them visible.
        if (liveAdapter.getDataSize() == 0) {
            showLoading();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registrations here are paired with the removals in onDestroy.
        EventBus.getDefault().register(this);
        NetworkStateManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        NetworkStateManager.removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage entity) {
        if (entity != null) {
            // Both login and logout reload the list with the spinner shown, since follow state and
            // content depend on the account.
            if (entity.getAction().equals("loginSuccess") || entity.getAction().equals("loginOut")) {
                refreshLayout.setRefreshing(true);
                handleRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the floating player started from the live list and resumes playback; onStop
        // pauses it again.
        LiveWindowManager.getInstance().closeFloatWindowByLiveList();
        livePlayHelper.resumePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        livePlayHelper.pausePlayback();
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // WIFI and MOBILE call different presenter hooks; any other state is ignored.
        switch (state) {
            case WIFI:
                livePlayHelper.onShowPage();
                break;
            case MOBILE:
                livePlayHelper.onVisible();
                break;
            default:
                break;
        }
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.fl_top);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_find_live;
    }

    private void updateFollowState(String uid, boolean isFollow) {
        // Returns with no toast when the activity is gone or the uid is empty.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Every item with the same uid is updated, not only the one clicked. A bound holder is
        // updated in place; an item without a bound holder is marked changed, so it rebinds with
        // the new flag.
        for (int i = 0; i < liveAdapter.getDataSize(); i++) {
            FindLiveItem item = liveAdapter.getItem(i);
            if (uid.equals(item.getLive().getUid())) {
                item.setHasFollow(isFollow);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
                    ((FindLiveItemView) holder.getView(R.id.find_live_view)).setFollowStatus(isFollow);
                } else {
                    liveAdapter.notifyItemChanged(i);
                }
            }
        }
        // The toast shows after the loop even when no item matched.
        ToastUtil.showToast(RenvaNiaApplication.getContext(), isFollow ? "关注成功" : "已取消关注");
    }

    @Override
    protected int getRefreshMode() {
        return 0;
    }

    private void loadMoreIfNeeded(int currentPosition) {
        // Loads more when the position is within the last three items; with 10 items, position 7
        // meets 7 >= 7. Nothing is sent while a request is running or when the provider reports no
        // more data.
        if (currentPosition >= liveAdapter.getDataSize() - 3) {
            if (!findLiveProvider.isRunning() && findLiveProvider.isHasMore()) {
                // Clearing isRefreshing makes onLastPageReached append instead of replace.
                isRefreshing = false;
                StringBuilder ids = new StringBuilder();
                // Joins the push ids from the current item to the end with commas; ids 101, 102
                // and 103 give "101,102,103".
                for (int i = currentPosition; i < liveAdapter.getDataSize(); i++) {
                    String id = String.valueOf(liveAdapter.getItem(i).getLive().getPushId());
                    if (i != currentPosition) {
                        id = "," + id;
                    }
                    ids.append(id);
                }

                RequestParams clientParams = new RequestParams();
                clientParams.put("push_ids", ids.toString());
                clientParams.put("ypsafe", AppConfig.getDeviceId());
                findLiveProvider.setRefreshing(false);
                findLiveProvider.request("discovery-tv.html", 0, clientParams);
            }
        }
    }
}
