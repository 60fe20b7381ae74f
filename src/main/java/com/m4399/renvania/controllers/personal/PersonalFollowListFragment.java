/*
 * Shows the users followed by the user whose id arrives in the "uid" intent extra, loaded from
 * follow-list.html with type "follow" through UserListDataProvider into a UserListAdapter. On the
 * last page the parent PersonalFragment receives the total count and the adapter receives the
 * provider list; if someone is logged in, refreshCount then either rebuilds the rows for one's own
 * list or asks UserListLoader for extra data on the listed ids, whose callback updates the
 * adapter. Refreshes are skipped when no uid was given, and a network change away from NONE
 * refreshes while nothing has loaded yet.
 */
package com.m4399.renvania.controllers.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.UserListAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.user.UserListDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.UserListLoader;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.renvania.framework.util.DensityUtil;
import com.framework.utils.StatisticsUtils;
import com.m4399.renvania.util.UserUtils;

import java.util.HashMap;

/**
 * 关注列表
 */
@SuppressLint("ValidFragment")
public class PersonalFollowListFragment extends BasePullToRefreshRecyclerFragment
        implements NetworkStateListener {
    private UserListDataProvider dataProvider;
    private UserListAdapter adapter;

    private boolean isSelf;
    private LoginManager loginManager;
    private String userId;
    private UserListLoader listLoader;


    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        userId = intent.getStringExtra("uid");
        // Null-checked here, so a missing "uid" extra leaves isSelf false instead of throwing.
        isSelf = userId != null && userId.equals(UserUtils.getUid());

        setTitle("关注列表");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupListeners();
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new UserListAdapter(getActivity());
        // List type 0 marks this adapter as the follow list; the fans list uses 1.
        adapter.setListType(0);
        return adapter;
    }

    @Override
    protected ListDataProvider createDataProvider() {
        dataProvider = new UserListDataProvider();
        return dataProvider;
    }

    /**
     * Pushes the provider's total count into the parent, so this fragment must be hosted by a
     * PersonalFragment or the cast throws.
     */
    @Override
    protected void onLastPageReached() {
        ((PersonalFragment) getParentFragment()).setFollowCount(dataProvider.getTotalCount());
        adapter.setData(dataProvider.getList());

        // This is recomputed because the login may have changed since initIntentData, and unlike
        // there it relies on userId being non-null.
        isSelf = userId.equals(UserUtils.getUid());
        // Login state, not isSelf, chooses the page name and whether refreshCount runs.
        if (LoginManager.isLogin()){
            adapter.setPageName("我的主页");
            refreshCount();
        } else {
            adapter.setPageName("其他人主页");
        }
    }

    @Override
    protected void loadData() {
        // Does nothing before createDataProvider has run.
        if (dataProvider != null) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("type", "follow");
            dataProvider.loadData("follow-list.html", 0, params);
        }
    }

    @Override
    protected void handleRefresh() {
        // Without a uid no request is sent; otherwise isSelf is recomputed before loading so the
        // empty view and event label match the current login.
        if (userId != null) {
            isSelf = userId.equals(UserUtils.getUid());
            loadData();
        }
    }

    /**
     * Records a "user_list_load" event labelled from isSelf, then fills uid and type "follow" and
     * starts the request itself.
     */
    @Override
    protected void addRequestParams(RequestParams params) {
        HashMap<String, String> props = new HashMap<>();
        props.put("页面", isSelf ? "我的主页" : "他人主页");
        props.put("模块", "关注");
        StatisticsUtils.onEvent("user_list_load", props);
        params.put("uid", userId);
        params.put("type", "follow");
        dataProvider.loadData("follow-list.html", 0, params);
    }

    @Override
    protected View getEmptyView() {
        // Adds 256 dp, converted to pixels, of bottom padding below the empty view.
        getContentContainer().setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 256));

        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2,
                isSelf ? "关注好友，带你玩转游戏世界" : "Ta还没有关注的人噢");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return super.createLayoutManager();
    }

    protected int getSlideTopMode() {
        return 1;
    }

    private void setupListeners() {
        // 初始化登录管理和列表加载监听
        loginManager = new LoginManager(getActivity());

        // listLoader must exist before refreshCount is called, otherwise the non-self branch does
        // nothing.
        listLoader = new UserListLoader(getActivity());
        listLoader.setOnParamsChangedListener(new UserListLoader.OnParamsChangedListener() {

            @Override
            public void onParamsChanged(HashMap<String, String> params) {
                adapter.updateParams(params);
                // setData rebuilds the rows from the provider list after the loader's params are
                // applied.
                adapter.setData(dataProvider.getList());
            }
        });

        adapter.setOnAdapterListener(new UserListAdapter.OnAdapterListener() {
            @Override
            public void onLoginRequired() {
                loginManager.login();
            }

            // Following or unfollowing here leaves the parent untouched, unlike the fans list,
            // which reloads it.
            @Override
            public void onFollowed() {
            }

            @Override
            public void onUnfollowed() {
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        HashMap<String, String> props = new HashMap<>();
        props.put("页面", LoginManager.isLogin() ? "我的主页" : "其他人主页");
        StatisticsUtils.onEvent("followfans_follow_list_click", props);
        // Positions at or past the list size open nothing.
        if (position < dataProvider.getList().size()) {
            User user = (User) dataProvider.getList().get(position);
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    /**
     * For one's own list the adapter is reset and refilled locally without a request; for anyone
     * else the listed ids go to UserListLoader, whose result arrives through onParamsChanged.
     */
    public void refreshCount() {
        if (isSelf) {
            adapter.resetItems();
            adapter.setData(dataProvider.getList());
        } else {
            if (listLoader != null && dataProvider != null) {
                listLoader.load(dataProvider.getUserIds());
            }
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Refetches only when the state is not NONE and nothing has been loaded, leaving a filled
        // list alone.
        if (networkState != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }
}
