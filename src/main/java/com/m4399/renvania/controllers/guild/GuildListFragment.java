/*
 * Lists guilds from "group-list.html" through GuildListProvider in a pull-to-refresh
 * GuildListAdapter, with a join button on each row. A join tap logs an analytics event and calls
 * applyForGuild, which posts to "group-apply.html". It then updates the tapped Guild in place
 * according to the response code and redraws that row. A row tap logs the same event with a
 * different action and opens GuildDataPageActivity. The list reloads on an "updateGuildInfo"
 * EventBus message, and when the network returns if nothing has loaded yet.
 */
package com.m4399.renvania.controllers.guild;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.GuildListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 未加入公会的公会列表
 */

public class GuildListFragment extends BasePullToRefreshRecyclerFragment implements NetworkStateListener {
    private GuildListProvider guildProvider;
    private GuildListAdapter guildAdapter;
    /**
     * Used only to call login2 when an application returns code 0.
     */
    private LoginManager applyManager;

    @Override
    protected void initData() {
        super.initData();
        applyManager = new LoginManager(getActivity());
    }

    @Override
    protected void loadData() {
        // guildProvider is null until createDataProvider runs, so earlier calls do nothing.
        if (guildProvider != null) {
            guildProvider.request("group-list.html", 0);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        guildProvider = new GuildListProvider();
        return guildProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Swaps in the provider's full guild list instead of appending the last page.
        guildAdapter.replaceAll(guildProvider.getGuildList());
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        guildAdapter = new GuildListAdapter(getActivity());
        guildAdapter.setJoinListener(new GuildListAdapter.OnGuildJoinListener() {
            @Override
            public void onJoin(Guild guild, int position) {
                HashMap<String,String> params = new HashMap<>();
                params.put("action", "button");
                // The join button and a row tap log the same event name; only the "action" value
                // differs, "button" here and "information" in onItemClick.
                AnalyticsUtil.trackEventWithParams("guild_none_list_click", params);
                applyForGuild(guild, position);
            }
        });
        return guildAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, the reverse of the order used in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // The constant comes first in equals, so a null action is simply ignored.
        if (eventMessage != null && "updateGuildInfo".equals(eventMessage.getAction())) {
            handleRefresh();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Ignores positions beyond the provider's list before indexing into it.
        if (position < guildProvider.getGuildList().size()) {
            HashMap<String,String> params = new HashMap<>();
            params.put("action", "information");
            AnalyticsUtil.trackEventWithParams("guild_none_list_click", params);

            Guild guild = guildProvider.getGuildList().get(position);
            GuildDataPageActivity.enterActivity(getActivity(), guild.getId());
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_guild_empty_ic, "暂无公会");
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Any state other than NONE counts as connected. The reload runs only if nothing has
        // loaded, so a list already on screen is not fetched again.
        if (networkState != NetworkState.NONE) {
            if (!hasLoadedData()) {
                handleRefresh();
            }
        }
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        guildProvider.request("group-list.html", 0, requestParams);
    }

    private void applyForGuild(final Guild guild, final int position) {
        final GenericDataProvider genericDataProvider = new GenericDataProvider(ApiType.Dynamic);
        genericDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The Guild is changed in place, and notifyItemChanged after the chain redraws its
                // row in every case. Code 100 sets status 2, 93 sets status -1, 92 sets full to 1,
                // and 0 calls login2 without a toast. Any other code shows the server message and
                // leaves the guild unchanged.
                if (genericDataProvider.getCode() == 100) {
                    guild.setStatus(2);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已发送加入申请");
                } else if (genericDataProvider.getCode() == 93) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "未满足该公会加入条件");
                    guild.setStatus(-1);
                } else if (genericDataProvider.getCode() == 92) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "该公会已满员");
                    guild.setFull(1);
                } else if (genericDataProvider.getCode() == 0) {
                    applyManager.login2();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), genericDataProvider.getMessage());
                }
                guildAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus mStatus, JSONObject headers) {
                // On a network failure the row is redrawn from the unchanged guild before the
                // error toast.
                guildAdapter.notifyItemChanged(position);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }
        });
        RequestParams requestParams = new RequestParams();
        requestParams.put("group_id", guild.getId());
        genericDataProvider.request("group-apply.html", 1, requestParams);
    }
}
