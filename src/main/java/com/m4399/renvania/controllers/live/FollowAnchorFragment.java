/*
 * Shows a pull-to-refresh list of the anchors the user follows, using the provider made in
 * createDataProvider and the adapter made in getAdapter. loadData, handleRefresh and
 * addRequestParams all request the same follow-anchor endpoint at offset 0. onLastPageReached then
 * replaces the adapter contents with the provider's users. A FollowEvent subscription, registered
 * in onCreate and removed in onDestroy, keeps the list in step with follow changes made elsewhere.
 * Tapping a row opens the live player or the personal page, depending on whether the anchor is
 * live, and logs which one was chosen.
 */
package com.m4399.renvania.controllers.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.FollowAnchorAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.datacenter.UserListProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 关注的主播fragment
 */

public class FollowAnchorFragment extends BasePullToRefreshRecyclerTitleFragment {
    private FollowAnchorAdapter anchorAdapter;
    private UserListProvider anchorProvider;

    @Override
    public String getTitle() {
        return "关注的主播";
    }

    @Override
    protected void loadData() {
        anchorProvider.request("follow-anchor.html", 0, null);
    }

    @Override
    public void onError(Throwable e, String message, ResponseStatus rs, JSONObject headers) {
        super.onError(e, message, rs, headers);
        // The error toast is shown only while the provider still reports more pages. The
        // provider's own error toast is switched off in createDataProvider, so it does not show a
        // second one.
        if (anchorProvider.hasMore()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        anchorProvider = new UserListProvider();
        // Turns off the provider's built-in error toast so that onError alone decides when one
        // appears.
        anchorProvider.setShowErrorToast(false);
        return anchorProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces rather than appends, so the list always mirrors the provider's current user
        // list.
        anchorAdapter.replaceAll(anchorProvider.getUsers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        anchorAdapter = new FollowAnchorAdapter(getActivity());
        return anchorAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件分发
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册事件分发
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 关注状态变化时更新列表：类型为1时移除该主播，否则刷新数据
     *
     * @param event 主播关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // The adapter is null-checked in case the event arrives before getAdapter has created it;
        // in that case the removal is simply skipped. The other branch sends a full new request
        // instead of editing rows.
        if (event.getType() == 1) {
            if (anchorAdapter != null) {
                anchorAdapter.removeById(event.getUid());
            }
        } else {
            handleRefresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Map<String, String> map = new HashMap<>();
        User user = anchorAdapter.getItem(position);
        // A null item ends the click with no navigation and no analytics event.
        if (user == null) {
            return;
        }
        // A live anchor opens the player by room id; any other getLiving value opens the personal
        // page by user id. The map records which branch ran for the analytics event sent
        // afterwards.
        if (user.getLiving() == 1) {
            //正在直播
            map.put("对应的状态", "正在直播");
            LivePlayerUtil.enterLivePlayer(activity, String.valueOf(user.getRoomId()));
        } else {
            //休息中
            map.put("对应的状态", "休息中");
            PersonalActivity.enterActivity(activity, user.getId());
        }
        AnalyticsUtil.trackEventWithParams("myanchor_list_user_click", map);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "还没有关注的主播哦");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Passes the supplied params to the same endpoint and offset 0 that loadData uses with
        // null params.
        anchorProvider.request("follow-anchor.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }
}
