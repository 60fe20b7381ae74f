/*
 * Shows a guild's announcements in a pull-to-refresh list loaded from "group-adlist.html", using
 * the guild id from the hosting activity's intent. The list is requested again on every resume and
 * every refresh. When the provider reaches its last page, onLastPageReached replaces all list
 * items and shows the add button only if the provider reports the user as a manager. Tapping an
 * item opens its detail screen, the add button opens GuildAnnounceEditActivity with the guild id,
 * and a "loginOut" event finishes the screen.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.GuildAnnounceAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.guild.GuildAnnounceListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 介绍：公会公告列表Fragment
 */
public class GuildAnnounceListFragment extends BasePullToRefreshRecyclerTitleFragment {

    private GuildAnnounceAdapter adapter;

    private GuildAnnounceListProvider announceListProvider;

    private String guildId;

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        guildId = intent.getStringExtra(GuildAnnounceListActivity.GUILD_ID_EXTRA);
    }

    @Override
    protected String getTitle() {
        return "公告";
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setCustomImage(R.drawable.m4399_png_guild_announce_list_add_icon);
        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_announce_add_click");
                GuildAnnounceEditActivity.enterActivity(getActivity(), guildId);
            }
        });
        // The add button starts hidden and is revealed only in onLastPageReached, once the
        // response reports manager rights.
        titleBar.setCustomImageButtonVisibility(View.GONE);
        titleBar.setPadding(DensityUtil.dp2px(RenvaNiaApplication.getContext(), 16.0F), 0,
                DensityUtil.dp2px(RenvaNiaApplication.getContext(), 16.0F), 0);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {

        // Created once and returned again on later calls, so announceListProvider is the same
        // instance that the rest of the class uses directly.
        if (announceListProvider == null) {
            announceListProvider = new GuildAnnounceListProvider();
        }
        return announceListProvider;
    }

    /**
     * Fills the given params and immediately sends the request with them, using the same URL and
     * fields as requestAnnounceList.
     */
    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("group_id", guildId);
        params.put("self_show", 1);
        announceListProvider.request("group-adlist.html", 0, params);
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // The button's visibility is recomputed after every load, so losing manager rights hides
        // it again on the next refresh.
        titleBar.setCustomImageButtonVisibility(announceListProvider.getManager() ? View.VISIBLE : View.GONE);
        // replaceAll swaps in the whole list each time, so repeated loads from onResume never
        // append duplicate items.
        adapter.replaceAll(announceListProvider.getAnnounces());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GuildAnnounceAdapter();
        }
        return adapter;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected void handleRefresh() {
        requestAnnounceList();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                R.color.m4399youpai_divider_line_color, R.dimen.divider, 1);
        dividerItemDecoration.setLeftPadding(
                DensityUtil.dp2px(RenvaNiaApplication.getContext(), 16.0F));
        dividerItemDecoration.setRightPadding(
                DensityUtil.dp2px(RenvaNiaApplication.getContext(), 16.0F));
        // Dividers are inset 16dp on both sides to match the title bar padding, and no divider is
        // drawn under the last item.
        dividerItemDecoration.setDrawLastDivider(false);
        return dividerItemDecoration;
    }

    @Override
    public void onBefore() {
        // If the provider already holds data that did not come from the cache, the swipe spinner
        // is shown. The first load, or a load over cached data, gets the full loading view
        // instead.
        if (dataProvider.hasData() && !dataProvider.isFromCache()) {
            // 下拉刷新
            SwipeRefreshLayout refreshLayout = this.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            // 加载弹框
            showLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bounds check stops a click on a position that no longer exists after replaceAll from
        // reading past the list.
        if (adapter.getItemCount() > position) {
            AnalyticsUtil.trackEvent("guild_announce_view_click");
            GuildAnnounceDetailActivity.enterActivity(getActivity(), adapter.getItem(position).getGuildId(),
                    adapter.getItem(position).getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here refreshes the list on first display and again after returning from the
        // edit or detail screens.
        requestAnnounceList();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        
        // The base handling runs first. A response code other than 100 then only shows the
        // server's message, without touching the list.
        if (announceListProvider.getCode() != 100) {
            ToastUtil.showToast(getActivity(), announceListProvider.getMessage());
        }
    }

    private void requestAnnounceList() {
        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        params.put("self_show", 1);
        announceListProvider.request("group-adlist.html", 0, params);
    }
}
