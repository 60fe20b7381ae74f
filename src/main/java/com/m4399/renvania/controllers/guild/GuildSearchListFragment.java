/*
 * Shows guild search results for a keyword set from outside with setKeyword, loaded through a
 * GuildGroupsProvider and drawn by a GuildListAdapter. loadData clears the adapter, resets the
 * provider and requests "group-Search.html" with the keyword; onLastPageReached copies the
 * provider's guild list into the adapter. A row tap opens that guild's data page. The join button
 * either asks the user to log in or sends a "group-apply.html" request, whose reply code sets the
 * guild's status or full flag, shows a toast and redraws that row.
 */
package com.m4399.renvania.controllers.guild;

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
import com.m4399.renvania.dataprovider.guild.GuildGroupsProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.manager.LoginManager;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description：公会搜索结果列表页面
 */
public class GuildSearchListFragment extends BasePullToRefreshRecyclerFragment {

    private String keyword;
    private GuildListAdapter guildAdapter;

    private GuildGroupsProvider searchProvider;

    /**
     * Used only to open the login flow when a join needs a logged-in user.
     */
    private LoginManager guildManager;

    @Override
    protected void initViews() {
        super.initViews();
        guildManager = new LoginManager(getActivity());
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // A new provider on every call; the field always holds the latest one that loadData and
        // onItemClick read.
        searchProvider = new GuildGroupsProvider();
        return searchProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the whole adapter content with the provider's accumulated list.
        guildAdapter.replaceAll(searchProvider.getGuildList());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // A new adapter on every call, with its join listener wired up here.
        guildAdapter = new GuildListAdapter(getActivity());
        guildAdapter.setJoinListener(new GuildListAdapter.OnGuildJoinListener() {
            @Override
            public void onJoin(final Guild guild, final int position) {
                if(LoginManager.isLoggedIn()){
                    applyToGuild(guild, position);
                }else{
                    guildManager.login2();
                    // Redraws the row so the join button returns to its normal look while the user
                    // logs in.
                    guildAdapter.notifyItemChanged(position);
                }
            }
        });
        return guildAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Taps past the end of the provider's list, such as on an empty view, open nothing.
        if (position < searchProvider.getGuildList().size()) {
            Guild guild = (Guild) searchProvider.getGuildList().get(position);
            GuildDataPageActivity.enterActivity(getActivity(), guild.getId());
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_guild_search_empty_ic, "未搜索到该公会");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Sends the search itself after setting the word.
        params.put("word", keyword);
        searchProvider.request("group-Search.html", 0, params);
    }

    @Override
    protected void loadData() {
        // Nothing happens until both the provider and the adapter exist.
        if (searchProvider != null && guildAdapter != null) {
            guildAdapter.clear();
            // Clearing the adapter and resetting the provider first keeps results of an earlier
            // keyword from mixing with the new ones.
            searchProvider.reset();
            RequestParams params = new RequestParams();
            params.put("word", keyword);
            searchProvider.request("group-Search.html", 0, params);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 申请加入某个公会
     *
     * @param guild
     */
    private void applyToGuild(final Guild guild, final int position) {
        // A separate provider for each join request, so the callback reads that request's code and
        // message.
        GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (provider.getCode() == 100) {
                    // Status 2 with an "application sent" toast; the updateGuildInfo event lets
                    // GuildSearchFragment refresh when it is not in front.
                    guild.setStatus(2);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已发送加入申请");
                    EventBus.getDefault().post(new EventMessage("updateGuildInfo"));
                } else if (provider.getCode() == 93) {
                    // Code 93 marks the guild with status -1 and says its join conditions are not
                    // met.
                    guild.setStatus(-1);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "未满足该公会加入条件");
                } else if (provider.getCode() == 92) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "该公会已满员");
                    // Code 92 marks the guild full and also posts updateGuildInfo.
                    guild.setFull(1);
                    EventBus.getDefault().post(new EventMessage("updateGuildInfo"));
                } else {
                    if(provider.getCode() == 0){
                        // Code 0 opens the login flow; any other code shows the server's message.
                        guildManager.login2();
                    }else{
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                    }
                }
                // Runs after every reply so the row shows the updated status or full flag.
                guildAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Throwable e, String responseString, ResponseStatus status, JSONObject rawData) {
                // On a network error the guild is left unchanged and the row is only redrawn.
                guildAdapter.notifyItemChanged(position);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }
        });
        RequestParams params = new RequestParams();
        params.put("group_id", guild.getId());
        provider.request("group-apply.html", 1, params);
    }
}
