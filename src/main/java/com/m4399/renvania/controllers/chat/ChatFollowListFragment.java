/*
 * Lists the users the current account follows so one can be picked to start a chat. A
 * UserPageProvider requests follow-list.html with the current uid and type "follow", and its
 * callback switches between the loading, list, empty and network-anomaly views and feeds users to
 * FollowUserAdapter. The LoadMoreRecyclerView asks for the next page with the provider's startKey.
 * A pull refresh or a FollowEvent reloads the first page. Tapping a row opens ChatActivity for
 * that user and finishes this screen. The EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.m4399.renvania.controllers.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.FollowUserAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserPageProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.listener.ItemClickListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.LoadMoreRecyclerView;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 聊天关注列表
 */

public class ChatFollowListFragment extends BaseFragment implements ItemClickListener {

    private LinearLayout emptyView;
    private UserPageProvider followProvider;
    private LoadMoreRecyclerView recyclerView;
    private FollowUserAdapter adapter;
    /**
     * Starts true so only the first request shows the loading view. After any response it turns
     * false, so load-more and refresh requests run without it. It is set back to true after a
     * network anomaly, so the retry shows loading again.
     */
    private boolean loadingShown = true;

    /**
    * 初始化Data
    */
    @Override
    protected void initData() {
        followProvider = new UserPageProvider();
        followProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
                loadingShown = false;
                // The anomaly view appears only for a non-cached failure while no users are held;
                // otherwise the existing list stays.
                if (!status.isFromCache() && !followProvider.hasData()) {
                    showNetworkAnomaly();
                    loadingShown = true;
                }
                hideLoading();
                // Ends the load-more footer on error, passing null in place of a has-more flag.
                recyclerView.setLoadMoreComplete(null);
                onPageHidden();
            }

            @Override
            public void onBefore() {
                if (loadingShown) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // Whether the provider holds users decides which of the list and the empty layout
                // is visible.
                if (followProvider.hasData()) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setUsers(followProvider.getUsers());
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The footer is told whether the provider reports further pages.
                recyclerView.setLoadMoreComplete(followProvider.hasMore());
                loadingShown = false;
                hideLoading();
                onPageHidden();
                showEmpty();
            }
        });
    }

    @Override
    protected void initViews() {
        setPageTitle("发起聊天");
        emptyView = (LinearLayout) getView().findViewById(R.id.ll_empty);
        adapter = new FollowUserAdapter(getActivity());
        adapter.setListener(this);
        recyclerView = (LoadMoreRecyclerView) getView().findViewById(R.id.follow_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The next-page request carries startKey so the provider continues after its last page;
        // with no more pages, the spinner is simply stopped.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnRecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (followProvider.hasMore()) {

                    RequestParams requestParams = new RequestParams();
                    requestParams.put("startKey", followProvider.getStartKey());
                    requestParams.put("uid", UserUtil.getUid());
                    requestParams.put("type", "follow");
                    followProvider.request("follow-list.html", 0, requestParams);
                } else {
                    onPageHidden();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (followProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", UserUtil.getUid());
            requestParams.put("type", "follow");
            followProvider.request("follow-list.html", 0, requestParams);
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_chat_follow_list, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the reload can touch views; any follow change refreshes the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        handleRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("位置", "发起聊天页");
        AnalyticsUtil.trackEventWithParams("chat_entry_click", map);

        // The row position indexes the provider's user list directly, so adapter rows must match
        // that list one to one.
        User user = (User) followProvider.getUsers().get(position);
        ChatActivity.enterActivity(activity, user.getId(), user.getUserNick(), user.getUserPhoto());
        // Finishing the host activity removes this picker from the back stack once the chat opens.
        activity.finish();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }
}
