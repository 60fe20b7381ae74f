/*
 * Shows the hot live list in a pull-to-refresh list and keeps it current with a timer. Each load
 * goes through loadData, which posts the stored room ids to the hot-list endpoint. handleRefresh
 * adds a stats report to that load and is reached from pull-down, the timer,
 * scrollToTopAndRefresh, a network change and a login event. The timer is a single delayed
 * MSG_REFRESH message on refreshHandler: onLastPageReached restarts it, visibility and lifecycle
 * callbacks start or cancel it, and it can only start once the loaded flag has gone false.
 */
package com.m4399.renvania.controllers.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.adapter.LiveListAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.k.LiveDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends BasePullToRefreshRecyclerFragment implements NetworkStateListener {
    /** 自动刷新时间间隔 */
    private static final int REFRESH_INTERVAL_MS = 3 * 60 * 1000;

    private static final int MSG_REFRESH = 1;

    private LiveDataProvider dataProvider;
    private LiveListAdapter adapter;

    private LoginManager manager;

    private String roomIds;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH && dataProvider != null) {
                handleRefresh();
            }
        }
    };

    /**
     * Stays true until the first onLastPageReached, then stays false. While it is true, auto refresh
     * never starts, setRoomIds only stores the ids, and a network change triggers a reload.
     */
    private boolean loaded = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setPageTitle("直播");
    }

    protected int getListType() {
        return 0;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        // Kept in a field because loadData and onLastPageReached call the provider directly.
        dataProvider = new LiveDataProvider();
        return dataProvider;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The LoginManager is made only once and is reused if the base class asks for a new
        // adapter again.
        ensureManager();
        adapter = new LiveListAdapter(activity, manager);
        return adapter;
    }

    private void ensureManager() {
        if (manager == null) {
            manager = new LoginManager(getActivity());
        }
    }

    @Override
    protected void onLastPageReached() {
        loaded = false;

        // Cancelling first replaces any pending message, so the 3-minute countdown restarts each
        // time this runs; startAutoRefresh alone would leave an older pending message in place.
        stopAutoRefresh();
        startAutoRefresh();

        adapter.setData(dataProvider.getData());
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // roomIds stays null until setRoomIds gets a non-empty value, and it is sent exactly as
        // given.
        params.put("room_ids", roomIds);
        dataProvider.loadData("tvPage-hot.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面操作", "下拉刷新");
        EventStats.report("livelist_page_operate", map);
        // When the fragment is detached the load is skipped, but the stats event is still
        // reported.
        if (getActivity() != null) {
            loadData();
        }
    }

    /**
     * 回到顶部并刷新列表
     */
    public void scrollToTopAndRefresh() {
        // Jumps to the top and shows the spinner before the load starts, so the reload is visible.
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        handleRefresh();
    }


    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Any state other than NONE counts as connected, and a reload only happens while loaded is
        // still true.
        if (state != NetworkState.NONE) {
            if (loaded) {
                handleRefresh();
            }
        }
    }

    private void openActiveDetail(Active active) {
        ActiveDetailPageActivity.enterActivity(getActivity(), active.getId());
    }

    private void startAutoRefresh() {
        // The hasMessages check keeps at most one refresh pending, so repeated visibility
        // callbacks don't stack timers.
        if (!loaded && refreshHandler != null && !refreshHandler.hasMessages(MSG_REFRESH)) {
            // 3分钟刷新
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS);
        }
    }

    private void stopAutoRefresh() {
        if (refreshHandler != null && refreshHandler.hasMessages(MSG_REFRESH)) {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }
    }

    /**
     * Called from outside; becoming visible starts the timer only if this fragment's own hint is
     * also set, and becoming hidden always cancels it.
     */
    public void onParentVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            if (getUserVisibleHint()) {
                startAutoRefresh();
            }
        } else {
            stopAutoRefresh();
        }
    }

    /**
     * False when there is no parent fragment, so in that case onResume never starts the timer.
     */
    private boolean isVisibleToUser() {
        return getParentFragment() != null && getParentFragment().getUserVisibleHint() && getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisibleToUser()) {
            startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    public void setRoomIds(String roomIds) {
        // Empty or unchanged ids are ignored, so repeated calls with the same value cause no
        // reload.
        if (TextUtils.isEmpty(roomIds) || roomIds.equals(this.roomIds)) {
            return;
        }
        this.roomIds = roomIds;
        if (loaded) {
            return;
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        // Drops any pending refresh so the handler can't call into the fragment after it is
        // destroyed.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only the "loginSuccess" action reloads; every other action is ignored.
        if (message != null && message.getAction().equals("loginSuccess")) {
            handleRefresh();
        }
    }

}
