/*
 * Shows the followers of the user whose id arrives in the "uid" intent extra, fetched through
 * UserListDataProvider from follow-list.html with type "fans" and rendered by a UserListAdapter.
 * When the provider reports the last page, the adapter is rebuilt from the whole provider list
 * and, if someone is logged in, UserListLoader is asked for extra data on the listed user ids; its
 * callback pushes the returned params into the adapter and rebuilds the rows again. Following or
 * unfollowing from a row reloads the parent PersonalFragment. A network change away from NONE
 * triggers a refresh while nothing has loaded yet.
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
 * 粉丝列表
 */
@SuppressLint("ValidFragment")
public class PersonalFansListFragment extends BasePullToRefreshRecyclerFragment
        implements NetworkStateListener {

    private UserListDataProvider dataProvider;
    private UserListAdapter adapter;

    /**
     * 用户id
     */
    private String userId;
    private boolean isSelf;

    private LoginManager loginManager;

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        userId = intent.getStringExtra("uid");
        // Requires the intent to carry a "uid" extra, since equals is called on it directly;
        // isSelf is true only when it matches the logged-in user's id.
        isSelf = userId.equals(UserUtils.getUid());
        setTitle("粉丝列表");
    }

    @Override
    protected void initViews() {
        super.initViews();

        // setupListeners dereferences adapter, so it must run after getAdapter has created it.
        setupListeners();
    }


    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new UserListAdapter(getActivity());
        // List type 1 marks this adapter as the fans list; the follow list uses 0.
        adapter.setListType(1);
        return adapter;
    }

    @Override
    protected ListDataProvider createDataProvider() {
        dataProvider = new UserListDataProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Clearing before adding replaces the rows with the full provider list, so repeated calls
        // do not duplicate users.
        adapter.clearData();

        adapter.addData(dataProvider.getList());

        isSelf = userId.equals(UserUtils.getUid());

        // The page name and the extra-data request depend on login state, not on isSelf.
        if (LoginManager.isLogin()){
            adapter.setPageName("我的主页");
            refreshCount();
        } else {
            adapter.setPageName("其他人主页");
        }
    }

    @Override
    protected void loadData() {
        // Skips loading until createDataProvider has created the provider.
        if (dataProvider != null) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("type", "fans");
            // This must send the same uid and type as addRequestParams so reloads and pull-to-refresh
            // ask for the same list.
            dataProvider.loadData("follow-list.html", 0, params);
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    /**
     * Besides filling params, this records a "user_list_load" event and starts the request itself,
     * labelling the page from isSelf.
     */
    @Override
    protected void addRequestParams(RequestParams params) {
        HashMap<String, String> props = new HashMap<>();
        props.put("页面", isSelf ? "我的主页" : "他人主页");
        props.put("模块", "粉丝");
        StatisticsUtils.onEvent("user_list_load", props);
        params.put("uid", userId);
        params.put("type", "fans");
        dataProvider.loadData("follow-list.html", 0, params);
    }

    @Override
    protected View getEmptyView() {
        // Adds 256 dp, converted to pixels for this screen, of bottom padding so the empty view
        // sits above the bottom edge.
        getContentContainer().setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 256));

        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2,
                isSelf ? "参与视频互动与分享，让Ta关注你" :"快来关注Ta，成为好友吧~");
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

        // Assigns the listLoader field declared below; until this runs refreshCount does nothing.
        listLoader = new UserListLoader(getActivity());
        listLoader.setOnParamsChangedListener(new UserListLoader.OnParamsChangedListener() {

            @Override
            public void onParamsChanged(HashMap<String, String> params) {
                // Applies the loader's params to the adapter, then rebuilds the rows so they are
                // redrawn with them.
                adapter.updateParams(params);
                adapter.clearData();
                adapter.addData(dataProvider.getList());
            }
        });

        adapter.setOnAdapterListener(new UserListAdapter.OnAdapterListener() {
            @Override
            public void onLoginRequired() {
                // Rows that need a signed-in user route to LoginManager instead of acting.
                loginManager.login();
            }

            // Following from this list reloads the parent page (its counts), so the parent must be a
            // PersonalFragment or the cast throws.
            @Override
            public void onFollowed() {
                ((PersonalFragment) getParentFragment()).loadData();
            }

            // Unfollowing reloads the parent the same way as following.
            @Override
            public void onUnfollowed() {
                ((PersonalFragment) getParentFragment()).loadData();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        HashMap<String, String> props = new HashMap<>();
        // The page label comes from login state, not from isSelf as in addRequestParams.
        props.put("页面", LoginManager.isLogin() ? "我的主页" : "其他人主页");
        StatisticsUtils.onEvent("followfans_fans_list_click", props);

        // Positions at or past the list size, for example an extra trailing row, open nothing.
        if (position < dataProvider.getList().size()) {
            User user = (User) dataProvider.getList().get(position);
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    private UserListLoader listLoader;

    /**
     * Sends the ids of every loaded user to the loader; its answer arrives through
     * onParamsChanged.
     */
    public void refreshCount() {
        if (listLoader != null) {
            listLoader.load(dataProvider.getUserIds());
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Reloads only when connectivity is back and no data has been loaded, so an already-filled
        // list is not refetched.
        if (networkState != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }
}
