/*
 * Shows one user's follow list or fans list, switched by two tabs that both reload through
 * loadData. Each list request goes through FollowListProvider; when it returns rows and the viewer
 * is logged in, loadUserList either fills the adapter directly (own follow list) or queries follow
 * state first, and rows reach the adapter only in that query's callbacks. listType, isSelfPage and
 * needRefresh are shared by the tab handlers, request callbacks, login listener and broadcast
 * receiver. initData must run before initView, which dereferences userId. onDestroy posts refresh
 * events over EventBus and then unregisters the receiver.
 */
package com.m4399.renvania.controllers.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.UserListAdapter;
import com.m4399.renvania.controllers.BaseListFragment;
import com.m4399.renvania.dataprovider.RequestCallback;
import com.m4399.renvania.dataprovider.ResponseData;
import com.m4399.renvania.dataprovider.follow.FollowListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.AccountManager;
import com.m4399.renvania.manager.FollowActionManager;
import com.m4399.renvania.util.LoginUtils;
import com.m4399.renvania.util.PushRegistrar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class FansFollowFragment extends BaseListFragment {

    private ImageView backButton;

    private RadioGroup tabGroup;

    private RadioButton followTab;

    private RadioButton fansTab;

    private FollowListProvider followDataProvider;

    private UserListAdapter userAdapter;

    private ListView listView;

    private RelativeLayout failLayout;

    private TextView failText;

    /**
     * After initView this holds "follow" or "fans"; it is sent as the type parameter and picks the
     * empty message.
     */
    private String listType;

    /**
     * Taken from the "uid" extra; initView and the login listener call equals on it, so it must
     * not be null.
     */
    private String userId;

    private FollowActionManager followManager;

    private ReceiveBroadCast updateReceiver;

    private AccountManager accountManager;

    //是否查看本人页面
    private boolean isSelfPage = false;

    //是否需要读取网络刷新列表，默认为需要读取
    private boolean needRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.m4399_fragment_fans_follow_list, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent paramIntent) {
        // Called before initView, so listType and userId are set by the time views are built.
        listType = paramIntent.getStringExtra("type");
        userId = paramIntent.getStringExtra("uid");
    }

    @Override
    protected void initView() {
        //注册广播
        updateReceiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateFollow");
        getActivity().registerReceiver(updateReceiver, intentFilter);

        backButton = (ImageView) getView().findViewById(R.id.iv_back);
        failLayout = (RelativeLayout) getView().findViewById(R.id.rl_fail);
        failText = (TextView) getView().findViewById(R.id.tv_fail);
        tabGroup = (RadioGroup) getView().findViewById(R.id.rg_tab);
        followTab = (RadioButton) getView().findViewById(R.id.rb_follow);
        fansTab = (RadioButton) getView().findViewById(R.id.rb_fans);

        //判断是否为自己
        isSelfPage = userId.equals(PushRegistrar.getUid());

        //设置type
        if ("fans".equals(listType)) {
            // The fans tab is checked only for an exact "fans"; a null or unknown type falls to
            // the else branch.
            tabGroup.check(R.id.rb_fans);
        } else {
            // Normalising here means later listType.equals calls never see null.
            listType = "follow";
            tabGroup.check(R.id.rb_follow);
        }

        listView = (ListView) contentView;
        listView.setVerticalScrollBarEnabled(true);
        //初始化列表样式
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        userAdapter = new UserListAdapter(getActivity());
        // The adapter's list view is wrapped so rows fade in, starting after 500 ms;
        // setAbsListView binds the wrapper to this list.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter alphaByViewAnim = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(userAdapter.asListAdapter());
        alphaByViewAnim.setInitialDelayMillis(500L);
        alphaByViewAnim.setAbsListView(listView);
        listView.setAdapter(alphaByViewAnim);

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "followfans_button_back_click");
                getActivity().finish();
            }
        });

        //关注列表
        followTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "followfans_tab_follow_click");
                // The adapter uses 0 for the follow list and 1 for the fans list; it is switched
                // before loadData so incoming rows use the new type.
                userAdapter.setListType(0);
                listType = "follow";
                loadData();
            }
        });

        //粉丝列表
        fansTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "followfans_tab_fans_click");
                userAdapter.setListType(1);
                listType = "fans";
                loadData();
            }
        });

        //初始化管理器
        initManagers();

    }

    /**
     * 初始化需要调用的管理器
     */
    private void initManagers() {
        //查询关注状态
        followManager = new FollowActionManager(getActivity());
        // Both callbacks end with setData, so the rows are shown whether the follow-state query
        // succeeds or fails.
        followManager.setFollowActionListener(new FollowActionManager.FollowActionListener() {
            @Override
            public void onFollowStateLoaded(HashMap<String, String> followCountLog) {
                //根据返回值更新关注状态
                userAdapter.setFollowState(followCountLog);
                // When logged in, rows reach the adapter after this query returns. onFail
                // sets them without follow state.
                userAdapter.setData(followDataProvider.getUserList());
            }

            @Override
            public void onFail() {
                userAdapter.setData(followDataProvider.getUserList());
            }
        });

        //初始化管理器
        accountManager = new AccountManager(getActivity());
        accountManager.setAccountListener(new AccountManager.AccountListener() {
            @Override
            public void onLoginSuccess() {
                // isSelfPage is recomputed because the logged-in uid may have just changed, then
                // follow state is reloaded for the current rows without a new list request.
                isSelfPage = userId.equals(PushRegistrar.getUid());
                loadUserList();
            }
        });

        //监听列表点击事件
        userAdapter.setOnAdapterListener(new UserListAdapter.OnAdapterListener() {
            @Override
            public void onLoginRequired() {
                //申请验证
                accountManager.setActivity(getActivity());
                // The manager is given the current activity before login because the fragment may
                // have been re-attached.
                accountManager.login();
            }

            // Follow and unfollow taps need no list change here; updates arrive through the
            // "updateFollow" broadcast.
            @Override
            public void onFollowed() {
            }

            @Override
            public void onUnfollowed() {
            }
        });
    }

    @Override
    protected void initDataProvider() {
        followDataProvider = new FollowListProvider();
        followDataProvider.setCallback(new RequestCallback() {
            //请求执行后开始请求网络
            @Override
            public void onBefore() {
                if (needRefresh) {
                    // loadData always sets needRefresh, so each tab switch or reload empties the
                    // adapter and hides the list before the request runs.
                    userAdapter.clearData();
                    //将列表隐藏
                    listView.setVisibility(View.GONE);
                    //启动进度框
                    showLoading();
                }
            }

            //请求执行后确认成功执行
            @Override
            public void onSuccess() {
                if (followDataProvider.hasData()) {
                    //成功则加载数据
                    listView.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    //已登录则查询关注状态
                    if (LoginUtils.isLogin()){
                        // When logged in, rows reach the adapter only through loadUserList, which
                        // may wait on the follow-state query.
                        loadUserList();
                    }else {
                        userAdapter.setData(followDataProvider.getUserList());
                    }
                } else {
                    //失败则显示说明
                    listView.setVisibility(View.GONE);
                    // The text is set before the empty layout is shown, so the correct message is
                    // visible as soon as it appears.
                    showEmptyMessage();
                    failLayout.setVisibility(View.VISIBLE);
                }

                //更新分页
                setLastPage(!followDataProvider.hasMore());

                //结束进度框
                hideLoading();
                //已经加载过一次网络数据
                needRefresh = false;
                //完成下拉刷新
                finishRefresh();
            }

            //请求执行后确认获取失败
            @Override
            public void onFailure(Throwable arg0, String arg1, ResponseData errorData, JSONObject arg3) {
                // Errors handled elsewhere show nothing here; needRefresh is set only for
                // unhandled ones, so the next request clears the list again.
                if (!errorData.isHandled()) {
                    //未处理的错误提示网络问题
                    showNetworkError();
                    //下次打开页面重新加载网络数据
                    needRefresh = true;
                }
                finishRefresh();
            }
        });
    }

    /**
     * On the viewer's own follow list no query is made: follow state is reset and the rows are set
     * directly. Otherwise the provider's raw data goes to queryFollowState, and the rows arrive in
     * onFollowStateLoaded or onFail.
     */
    private void loadUserList() {
        if (isSelfPage && listType.equals("follow")) {
            //如果是自己的关注列表，则不进行查询操作
            userAdapter.resetFollowState();
            userAdapter.setData(followDataProvider.getUserList());
        } else {
            followManager.queryFollowState(followDataProvider.getData());
        }
    }

    /**
     * Four texts chosen by isSelfPage and listType; for example, another user's empty fans list
     * invites the viewer to follow them.
     */
    private void showEmptyMessage() {
        if (isSelfPage) {
            if (listType.equals("follow"))
                failText.setText("关注好友，带你玩转游戏世界");
            else failText.setText("参与视频互动与分享，让Ta关注你");
        } else {
            if (listType.equals("follow"))
                failText.setText("Ta还没有关注的人噢");
            else failText.setText("快来关注Ta，成为好友吧~");
        }
    }

    @Override
    protected void loadData() {
        //重置是否需要重置数据
        needRefresh = true;
        //请求关注
        RequestParams params = new RequestParams();
        // uid and type are sent on every request, including later pages, so each page comes from
        // the same list.
        params.put("uid", userId);
        params.put("type", listType);
        followDataProvider.request("follow-list.html", 0, params);
    }


    @Override
    protected void onReload() {
        // Skips the reload while the fragment is detached from its activity.
        if (getActivity() != null) {
            loadData();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isPullDown) {
        //上拉加载更多
        if (followDataProvider.hasMore()) {
            RequestParams params = new RequestParams();
            // Paging sends startKey with the same uid and type; needRefresh is left unchanged, so
            // after a successful load onBefore neither clears rows nor shows the spinner.
            params.put("startKey", followDataProvider.getStartKey());
            params.put("uid", userId);
            params.put("type", listType);
            followDataProvider.request("follow-list.html", 0, params);
            return true;
        } else {
            //结束下拉刷新动画
            finishRefresh();
            return false;
        }
    }

    //通知其他页面刷新信息
    public void postRefreshEvents() {
        //动态页面刷新页面
        if (isSelfPage) org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("refreshDynamicFragment"));
        //页面刷新信息
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("uploadUserInfo"));
    }

    @Override
    public void onDestroy() {
        // Every destruction posts "uploadUserInfo"; "refreshDynamicFragment" is posted only when
        // the page belongs to the viewer.
        postRefreshEvents();
        // The null check covers destruction before initView registered the receiver.
        if (updateReceiver != null)
            getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    //自定义广播
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            //关注变化后刷新列表
            if (arg1.getAction().equals("updateFollow")) {
                // Re-runs only the follow-state step on the current rows; no new list request is
                // made.
                loadUserList();
            }
        }
    }

}
