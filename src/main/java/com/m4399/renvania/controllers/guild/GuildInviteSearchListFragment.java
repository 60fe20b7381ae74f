/*
 * Shows the users matching a search word in a pull-to-refresh list and lets each of them be
 * invited to a guild. The parent calls setSearchWord and then handleRefresh, which goes to
 * loadData. loadData clears the adapter, resets GuildInviteUserProvider and requests
 * "group-searchUser.html" with the word. Once the last page is reached, the adapter is replaced
 * with the provider's full user list. An invite tap reaches inviteUser, which posts to
 * "group-Invite.html" with the guild id taken from the hosting activity's intent.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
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
import com.m4399.renvania.dataprovider.guild.GuildInviteUserProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 搜索用户搜索出来的列表
 */

public class GuildInviteSearchListFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Created in createDataProvider. loadData, onItemClick and onLastPageReached all read its user
     * list, whose indexes match the adapter rows.
     */
    private GuildInviteUserProvider searchProvider;
    private GuildInviteAdapter resultAdapter;
    private String searchWord;
    /**
     * Read from the hosting activity's intent extra "guildId", not from the extras argument. It
     * stays null if that extra is missing.
     */
    private String guildId;

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * Assigns resultAdapter as a side effect. Until the base class calls this, loadData's null
     * check makes a refresh do nothing.
     */
    @Override
    protected BaseRecyclerAdapter getAdapter() {
        resultAdapter = new GuildInviteAdapter();
        //邀请
        resultAdapter.setInviteListener(new GuildInviteAdapter.OnInviteListener() {
            @Override
            public void onInvite(User user, RecyclerViewHolder baseViewHolder) {
                //邀请
                inviteUser(user, baseViewHolder);
            }
        });
        return resultAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void initIntentData(Bundle extras, Intent intent) {
        if (getActivity() != null && getActivity().getIntent() != null) {
            guildId = getActivity().getIntent().getStringExtra("guildId");
        }
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        requestParams.put("word", searchWord);
        searchProvider.request("group-searchUser.html", 0, requestParams);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions beyond the provider's list are ignored, so a click on any extra row opens
        // nothing.
        if (position < searchProvider.getUserList().size()) {
            User user = searchProvider.getUserList().get(position);
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        searchProvider = new GuildInviteUserProvider();
        return searchProvider;
    }

    @Override
    protected void loadData() {
        // Clearing and resetting first means a new search word replaces the previous results
        // instead of adding to them.
        if (searchProvider != null && resultAdapter != null) {
            resultAdapter.clear();
            searchProvider.reset();
            RequestParams requestParams = new RequestParams();
            requestParams.put("word", searchWord);
            searchProvider.request("group-searchUser.html", 0, requestParams);
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_guild_invite_search_empty_ic, "什么都没有搜到");
    }

    /**
     * Replaces the adapter contents with the provider's whole accumulated list rather than
     * appending a page.
     */
    @Override
    protected void onLastPageReached() {
        resultAdapter.replaceAll(searchProvider.getUserList());
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    /**
     * 公会邀请
     */
    private void inviteUser(final User user, final RecyclerViewHolder baseViewHolder) {
        final GenericDataProvider genericDataProvider = new GenericDataProvider(ApiType.Dynamic);
        genericDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Every path calls sendInvite with the same user and holder. Code 100 marks
                // success and posts "guildInviteSuccess" on the EventBus. Any other code marks
                // failure and shows the server message, and onError marks failure and shows the
                // network error.
                if (genericDataProvider.getCode() == 100) {
                    resultAdapter.sendInvite(true, user, baseViewHolder);
                    EventBus.getDefault().post(new EventMessage("guildInviteSuccess"));
                } else {
                    resultAdapter.sendInvite(false, user, baseViewHolder);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), genericDataProvider.getMessage());
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus mStatus, JSONObject headers) {
                resultAdapter.sendInvite(false, user, baseViewHolder);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }
        });
        // With no guild id no request is sent, so neither callback runs and the row gets no
        // sendInvite call.
        if (!StringUtil.isNullOrEmpty(guildId)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("group_id", guildId);
            requestParams.put("invite_uid", user.getId());
            // ypsafe carries the device id from AppConfig.
            requestParams.put("ypsafe", AppConfig.getDeviceId());
            genericDataProvider.request("group-Invite.html", 1, requestParams);
        }
    }
}
