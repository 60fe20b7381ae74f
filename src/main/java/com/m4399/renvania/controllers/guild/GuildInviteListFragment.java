/*
 * Lists the current user's follows or fans, chosen by the type argument, and lets the user invite
 * any of them to a guild. The pull-to-refresh base obtains listProvider from createDataProvider
 * and the adapter from getAdapter. loadData and handleRefresh request follow-newList.html with the
 * user id and listType, and onLastPageReached replaces the adapter rows with the provider's users.
 * An invite goes out through its own GenericDataProvider and updates the tapped row through the
 * adapter. A successful invite also posts guildInviteSuccess tagged with this list's type, so the
 * sibling list reloads.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.GuildInviteAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserPageProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 邀请成员列表
 */
public class GuildInviteListFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Stays null until createDataProvider runs; loadData returns early while it is null.
     */
    private UserPageProvider listProvider;
    private GuildInviteAdapter inviteAdapter;
    private GenericDataProvider inviteRequest;
    private String listType;
    /**
     * Recomputed in initIntentData from listType; it decides which blank text the empty view
     * shows.
     */
    private boolean isFollowTab = true;
    private String guildId;

    @Override
    protected void loadData() {
        // Guards against a load that comes before the base class has created the provider.
        if (listProvider == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUserId());
        params.put("type", listType);
        listProvider.request("follow-newList.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        listProvider = new UserPageProvider();
        return listProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces all rows with the provider's full user list.
        inviteAdapter.replaceAll(listProvider.getUsers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        inviteAdapter = new GuildInviteAdapter();
        inviteAdapter.setInviteListener(new GuildInviteAdapter.OnInviteListener() {
            @Override
            public void onInvite(final User user, RecyclerViewHolder holder) {
                HashMap<String, String> statisticsMap = new HashMap<>();
                statisticsMap.put("action", "invite");
                AnalyticsUtil.trackEventWithParams("guild_invite_list_click", statisticsMap);
                sendInvite(user, holder);
            }
        });
        return inviteAdapter;
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected void handleRefresh() {
        // A refresh just repeats the initial list request.
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event is delivered into a half-destroyed
        // fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) return;
        // The sender tags the event with its own listType, so only the other list reloads. For
        // example, an invite from the follow list posts follow; the fans instance sees follow
        // differ from fans and refreshes, while the follow list keeps its row already updated by
        // the adapter.
        if ("guildInviteSuccess".equals(event.getAction())) {
            if (!listType.equals(event.getStringParam())) {
                handleRefresh();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("action", "information");
        AnalyticsUtil.trackEventWithParams("guild_invite_list_click", statisticsMap);
        // Clicks past the loaded users, such as a footer row, only record the analytics event.
        if (position < listProvider.getUsers().size()) {
            User user = listProvider.getUsers().get(position);
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2, getResources()
                .getString(isFollowTab ? R.string.blank_follow_word : R.string.blank_fans_word));
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Without arguments the list defaults to follow.
        listType = getArguments() != null ? getArguments().getString("type") : "follow";
        isFollowTab = "follow".equals(listType);
        // guildId comes from the hosting activity's intent key guildId, the same key
        // GuildInviteFragment reads.
        if (getActivity() != null && getActivity().getIntent() != null) {
            guildId = getActivity().getIntent().getStringExtra("guildId");
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("uid", UserUtil.getUserId());
        params.put("type", listType);
        listProvider.request("follow-newList.html", 0, params);
    }

    private void sendInvite(final User user, final RecyclerViewHolder holder) {
        // A fresh provider per invite keeps each callback bound to its own user and row, even when
        // several invites are in flight.
        final GenericDataProvider request = new GenericDataProvider(ApiType.Dynamic);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Code 100 marks the row as invited and notifies the sibling list; any other code
                // resets the row and shows the server message.
                if (request.getCode() == 100) {
                    inviteAdapter.sendInvite(true, user, holder);
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new EventMessage("guildInviteSuccess", listType));
                } else {
                    inviteAdapter.sendInvite(false, user, holder);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                inviteAdapter.sendInvite(false, user, holder);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }
        });
        // With no guildId, no request is sent, so none of the callbacks above run and the row is
        // never updated.
        if (!StringUtil.isNullOrEmpty(guildId)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("group_id", guildId);
            requestParams.put("invite_uid", user.getId());
            // The device id is sent as the ypsafe parameter alongside the guild and invitee ids.
            requestParams.put("ypsafe", AppConfig.getDeviceId());
            request.request("group-Invite.html", 1, requestParams);
        }
    }

}
