/*
 * Shows the signed-in user's subscription list and its video update info. A list request fills the
 * screen first, then a second video-update request runs, and rows reach the adapter only when that
 * second request finishes. needRefresh decides whether the loading indicator appears: it starts
 * true, is cleared after any successful list load and set again after an unhandled failure.
 * lastRequestTime is shared by loadData, reloadFromStart and onLoadMore, so later pages repeat the
 * lastTime of the first page. A "refresh" broadcast restarts from the first page without lastTime,
 * and a successful unfollow through OptionManager removes the row recorded in selectedPosition.
 */
package com.m4399.renvania.controllers.mycircle;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.SubscriptionAdapter;
import com.m4399.renvania.controllers.BaseListFragment;
import com.m4399.renvania.dataprovider.RequestCallback;
import com.m4399.renvania.dataprovider.ResponseData;
import com.m4399.renvania.dataprovider.subscription.SubscriptionListProvider;
import com.m4399.renvania.dataprovider.subscription.VideoUpdateProvider;
import com.m4399.renvania.manager.AccountManager;
import com.m4399.renvania.manager.OptionManager;
import com.m4399.renvania.util.ListItemConverter;
import com.m4399.renvania.util.LoginUtils;
import com.m4399.renvania.util.PushRegistrar;
import com.m4399.renvania.util.SessionCleaner;
import com.m4399.renvania.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Subscription list screen; it must be hosted inside SubscriptionFragment, because the request
 * callback casts getParentFragment() to that type.
 */
public class SubscriptionListFragment extends BaseListFragment {

    //更多订阅
    private Button moreButton;

    //订阅列表说明
    private RelativeLayout failLayout;

    private ListView listView;

    private ToastHelper toastHelper;

    private OptionManager optionManager;

    private AccountManager stateManager;

    /**
     * Holds the loaded rows and the paging cursor (startKey, hasMore); the video-update callbacks
     * also read its data to fill the adapter.
     */
    private SubscriptionListProvider listProvider;

    /**
     * Second request made after each list load that has subscriptions; its callbacks are the only
     * place the adapter receives list data.
     */
    private VideoUpdateProvider videoUpdateProvider;

    private SubscriptionAdapter subscriptionAdapter;

    //存取选中取消关注的位置
    private int selectedPosition;

    //刷新广播
    private ReceiveBroadCast refreshReceiver;

    //是否需要读取网络刷新列表，默认为需要读取
    private boolean needRefresh = true;

    //保存最新RssList加载时间
    private long lastRequestTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_subscription_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.m4399_fragment_subscription_list, container, false);
    }

    @Override
    protected void initView() {
        //注册刷新广播
        refreshReceiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        // Registered on the host activity, so onDestroy must unregister it from the same activity
        // while getActivity() is still non-null.
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        //提示信息
        toastHelper = new ToastHelper(getActivity());

        // contentView must be a ListView, otherwise this cast throws ClassCastException.
        listView = (ListView) contentView;
        failLayout = (RelativeLayout) getView().findViewById(R.id.rl_fail);
        //更多关注
        moreButton = (Button) getActivity().findViewById(R.id.btn_subscriptionMore);
        //转入更多页面
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //更多点击事件
                MobclickAgent.onEvent(getActivity(), "subscriptionlist_button_more_click");
                SubscriptionMoreActivity.startSubscriptionMore(getActivity());
            }
        });

        //列表属性的设置
        subscriptionAdapter = new SubscriptionAdapter(getActivity());
        // Wraps the adapter so rows fade in, starting 500 ms after the first show; setAbsListView
        // ties the wrapper to this list so it can track which rows to animate.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter alphaByViewAnim = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(subscriptionAdapter);
        alphaByViewAnim.setInitialDelayMillis(500L);
        alphaByViewAnim.setAbsListView(listView);
        listView.setAdapter(alphaByViewAnim);

        //初始化管理器
        initManagers();
    }

    /**
     * 初始化需要调用的管理器
     */
    private void initManagers() {
        stateManager = new AccountManager(getActivity());
        optionManager = new OptionManager(getActivity());

        //条目事件监听
        subscriptionAdapter.setItemListener(new SubscriptionAdapter.SubscriptionItemListener() {

            @Override
            public void onItemOption(int type, int position) {
                // The position is saved even when nothing else happens, so onOptionSuccess can
                // later remove that same row.
                selectedPosition = position;
                // The option runs only when both managers exist and checkLogin() returns true;
                // otherwise the tap does nothing more.
                if (stateManager != null && optionManager != null && stateManager.checkLogin()) {
                    optionManager.setActivity(getActivity());
                    optionManager.doOption(type);
                }
            }
        });

        //成功执行取关注的操作
        optionManager.setOptionListener(new OptionManager.OptionListener() {
            @Override
            public void onOptionSuccess() {
                //移除数据源中对应位置的数据
                listProvider.removeItem(selectedPosition);
                //去除对应位置数据后刷新列表
                subscriptionAdapter.removeItem(selectedPosition);
                subscriptionAdapter.notifyDataSetChanged();

                // Removing the last row switches to the empty layout, the same state a load with
                // no subscriptions produces.
                if (subscriptionAdapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }
                toastHelper.show("居然抛弃人家~");
            }
        });
    }

    @Override
    protected void initDataProvider() {
        //订阅列表
        listProvider = new SubscriptionListProvider();
        //设置客户端请求 id
        listProvider.setClientId(PushRegistrar.getClientId());
        listProvider.setCallback(new RequestCallback() {
            //请求执行后开始请求网络
            @Override
            public void onBefore() {
                // Shows the spinner only on the first load or after an unhandled failure; later
                // reloads rely on the pull-to-refresh animation alone.
                if (needRefresh) {
                    //启动进度框
                    showLoading();
                }
            }

            //请求执行后确认成功执行
            @Override
            public void onSuccess() {
                // A code of 0 is handled as a lost session: the session is cleared, the user is
                // logged out, and the parent switches to its recommendations tab.
                if (listProvider.getCode() == 0) {
                    //用户已退出登录
                    SessionCleaner.clear();
                    LoginUtils.logout(getActivity());
                    ((SubscriptionFragment) getParentFragment()).showTab(SubscriptionFragment.TAB_CHOOSE);
                } else if (listProvider.hasSubscription()) {
                    //成功则显示列表并请求更新信息
                    listView.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    // The adapter receives the new list once the video-update request completes.
                    // If that request fails, the list is shown without update info.
                    requestVideoUpdate(ListItemConverter.getRelateTime(getActivity(), listProvider.getData()));
                } else {
                    //没有订阅数据显示说明
                    listView.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }

                //更新分页
                setLastPage(!listProvider.hasMore());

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
                // Errors already handled elsewhere show nothing here and leave needRefresh
                // unchanged, but the refresh animation is always stopped.
                if (!errorData.isHandled()) {
                    //未处理的错误提示网络问题
                    showNetworkError();
                    //下次打开页面重新加载网络数据
                    needRefresh = true;
                }
                finishRefresh();
            }
        });

        //视频更新消息
        videoUpdateProvider = new VideoUpdateProvider();
        videoUpdateProvider.setCallback(new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                //列表中具体显示更新视频
                subscriptionAdapter.setUpdateInfo(videoUpdateProvider.getUpdateInfo());
                // Update info is set before the rows so each row can be drawn with its update
                // info.
                subscriptionAdapter.setData(listProvider.getData());
            }

            @Override
            public void onFailure(Throwable arg0, String arg1, ResponseData errorData, JSONObject arg3) {
                // On failure the rows are shown without update info, so a failed second request
                // never leaves the list blank.
                subscriptionAdapter.setData(listProvider.getData());
            }
        });
    }

    @Override
    protected void loadData() {
        // lastTime is the current time minus 28,800,000 ms (eight hours), in whole seconds; for
        // example 1,000,000,000,000 ms gives (1,000,000,000,000 − 28,800,000) / 1000 =
        // 999,971,200.
        lastRequestTime = (System.currentTimeMillis() - 28800000L) / 1000;
        RequestParams params = new RequestParams();
        params.put("lastTime", lastRequestTime);
        // Uses the same endpoint and second argument as onLoadMore; startKey is not sent, so the
        // first page is loaded.
        listProvider.request("rss-list.html", 0, params);
    }

    /**
     * Called by the refresh broadcast; zeroing lastRequestTime makes later onLoadMore calls leave
     * lastTime out, so paging matches this request, which sends no parameters at all.
     */
    protected void reloadFromStart() {
        lastRequestTime = 0;
        listProvider.request("rss-list.html", 0, null);
    }

    //请求视频更新数据
    public void requestVideoUpdate(String rssGameRelateTime) {
        RequestParams params = new RequestParams();
        params.put("rssGameRelateTime", rssGameRelateTime);
        // Uses a different endpoint and second argument from the list requests; its result is read
        // only in videoUpdateProvider's callbacks.
        videoUpdateProvider.request("rss-updateVideo.html", 1, params);
    }

    @Override
    protected void onReload() {
        // Skips both the analytics event and the request while the fragment has no activity.
        if (getActivity() != null) {
            MobclickAgent.onEvent(getActivity(), "subscriptionlist_refresh");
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
        if (listProvider.hasMore()) {
            //设置客户端请求 id
            listProvider.setClientId(PushRegistrar.getClientId());
            RequestParams params = new RequestParams();
            params.put("startKey", listProvider.getStartKey());
            // lastTime is sent only after loadData set it; after reloadFromStart it is 0, so it is
            // left out.
            if (lastRequestTime != 0) params.put("lastTime", lastRequestTime);
            listProvider.request("rss-list.html", 0, params);
            return true;
        } else {
            //结束下拉刷新动画
            finishRefresh();
            // Returning false tells the caller no request was started; finishRefresh has already
            // stopped the animation.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initView ran, when nothing was registered.
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    //自定义广播
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            //收到刷新广播后重新加载
            if (arg1.getAction().equals("refresh")) {
                // Restarts from the first page; needRefresh is not touched, so after a successful
                // load no spinner appears.
                reloadFromStart();
            }
        }
    }

}
