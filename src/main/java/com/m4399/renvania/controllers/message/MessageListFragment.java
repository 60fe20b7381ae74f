/*
 * Shows one category of messages in a pull-to-refresh list and asks the user to log in when
 * needed. The category comes from the launching intent. It sets the request parameter, the
 * adapter, the title and which stored counters are cleared. Loading goes through messageProvider,
 * the MessageList created in createDataProvider. A refresh, a restored network and a
 * "loginSuccess" EventBus event all lead back to loadData. A failed login closes the host
 * activity. Leaving the page logs a "page_out" analytics event and posts "hideMessageRemind".
 */
package com.m4399.renvania.controllers.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.MessageListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.account.MessageList;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */

public class MessageListFragment extends BasePullToRefreshRecyclerTitleFragment implements
        NetworkStateListener {

    /**
     * Category id taken from the intent extra "category". It is 0 when the extra is absent, and 0
     * matches no case in getTitle.
     */
    private int messageCategory;
    private MessageListAdapter messageAdapter;
    private LoginManager loginHelper;
    /**
     * Assigned only in createDataProvider, yet loadData, onLastPageReached, onSuccess and
     * addRequestParams all dereference it.
     */
    private MessageList messageProvider;

    @Override
    protected void initData() {
        super.initData();
        loginHelper = new LoginManager(getActivity());
        // A failed login finishes the host activity unless that activity is already destroyed.
        // Cancelling does nothing and leaves the page open.
        loginHelper.setLoginListener(new LoginManager.LoginListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure() {
                if (ActivityUtil.isActivityDestroyed(activity)) {
                    return;
                }
                activity.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // When logged in, it requests page 0 for this category and zeroes the category's unread
        // count at once, before any response. Otherwise it starts login, and the later
        // "loginSuccess" event calls back here.
        if (LoginManager.isLoggedIn()) {
            RequestParams params = new RequestParams();
            params.put("category", messageCategory);
            messageProvider.request("message-category.html", 0, params);
            //清空未读消息
            SharedPreferencesUtil.setUnread(messageCategory, 0);
        } else {
            loginHelper.login2();
        }
    }

    @Override
    protected void initIntentData(Bundle saveInstanceState, Intent intent) {
        Intent intentObj = intent;
        messageCategory = intentObj.getIntExtra("category", 0);
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Reloads only when connectivity becomes something other than NONE and nothing has been
        // loaded yet, so a reconnect does not reset a list already shown.
        if (networkState != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        messageProvider = new MessageList();
        return messageProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the whole adapter content with every item the provider currently holds.
        messageAdapter.replaceAll(messageProvider.getItems());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The adapter gets whatever messageCategory holds at the moment this runs.
        messageAdapter = new MessageListAdapter(this, messageCategory);
        return messageAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public String getTitle() {
        String title = "";
        // Besides choosing the title, each known category except 4 resets its stored counter. For
        // example, category 2 yields the follow title and sets the fans count to 0. Any other
        // value returns an empty title.
        switch (messageCategory) {
            case 6:
                title = getString(R.string.message_category_like);
                SharedPreferencesUtil.setLikeCount(0);
                break;
            case 1:
                title = getString(R.string.message_category_paidou);
                SharedPreferencesUtil.setPaidouCount(0);
                break;
            case 2:
                title = getString(R.string.message_category_follow);
                SharedPreferencesUtil.setFansCount(0);
                break;
            case 3:
                title = getString(R.string.message_category_video_message);
                SharedPreferencesUtil.setCommentsCount(0);
                break;
            case 4:
                title = getString(R.string.message_category_system);
                break;

        }
        return title;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered at the end of onDestroy, so events arrive only while
        // the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Map<String, String> map = new HashMap<>();
        map.put("页面", "消息通知页");
        AnalyticsUtil.trackEventWithParams("page_out", map);
        // Posted before unregistering. This fragment's own onEvent ignores every action except
        // "loginSuccess".
        EventBus.getDefault().post(new EventMessage("hideMessageRemind"));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Runs on the main thread. A null event or any other action is ignored.
        if (eventMessage != null && "loginSuccess".equals(eventMessage.getAction())) {
            loadData();
        }
    }

    @Override
    public void onSuccess() {
        // A provider code of 0 while still attached starts login again before the base class
        // handles the success.
        if (messageProvider.getCode() == 0 && getActivity() != null) {
            loginHelper.login2();
        }
        super.onSuccess();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_message_empty, "你还没有收到任何消息哦");
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        requestParams.put("category", messageCategory);
        // Adds the category to the caller's params and sends the same page-0 request as loadData,
        // but without clearing the unread count.
        messageProvider.request("message-category.html", 0, requestParams);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }
}
