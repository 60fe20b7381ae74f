/*
 * Shows a pull-to-refresh list of users who either follow, or are followed by, a target user, who
 * may be the signed-in user. initIntentData takes the list type from the "type" argument and the
 * target from the hosting activity's "uid" extra. loadData and addRequestParams turn these into a
 * "follow-newList.html" request on the UserPageProvider, and onLastPageReached copies the
 * provider's users into the adapter. A regained connection or a login-success event reloads the
 * list, and follow events from the EventBus update a row's relation in place.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.FansFollowAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.bank.UserPageProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.live.player.event.FollowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFansFollowListFragment extends BasePullToRefreshRecyclerFragment implements
        NetworkStateListener{
    private UserPageProvider userPageProvider;
    /**
     * Defaults to the follow list until initIntentData reads the "type" argument; it selects the
     * adapter mode, request type, analytics event and empty-view text.
     */
    private boolean isFollowList = true;
    private FansFollowAdapter fansFollowAdapter;
    private boolean isSelf;
    private String targetUid;
    private LoginManager fansActionManager;

    /**
     * 数据适配器实现对交互事件的处理
     */
    private void initActionHandler() {
        fansActionManager = new LoginManager(getActivity());
        fansFollowAdapter.setLoginListener(new FansFollowAdapter.OnLoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                fansActionManager.login2();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initActionHandler dereferences fansFollowAdapter, which is assigned only in getAdapter,
        // so getAdapter must have run before this point.
        initActionHandler();
    }

    @Override
    protected void loadData() {
        // Nothing is sent until createDataProvider has made the provider. Own lists send the
        // signed-in uid, and other lists send the intent's uid, e.g. another user's fans send
        // uid=targetUid, type=fans.
        if (userPageProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", isSelf ? UserUtil.getUid() : targetUid);
            requestParams.put("type", isFollowList ? "follow" : "fans");
            userPageProvider.request("follow-newList.html", 0, requestParams);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Reloads only when a connection returns and nothing has loaded yet, so a list already on
        // screen is not refetched on every network change.
        if (state != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        userPageProvider = new UserPageProvider();
        return userPageProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the adapter's rows with the provider's user list; onItemClick indexes that same
        // list, so adapter and provider positions must stay aligned.
        fansFollowAdapter.replaceAll(userPageProvider.getUsers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Mode 0 is the follow list and 1 the fans list, so initIntentData must have set
        // isFollowList before the adapter is created.
        fansFollowAdapter = new FansFollowAdapter(getActivity(), isFollowList ? 0 : 1);
        return fansFollowAdapter;
    }

    @Override
    protected void handleRefresh() {
        // A refresh simply repeats the request built in loadData.
        loadData();
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEvent handlers receive events
        // only during the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message != null) {
            // Only a successful login reloads the list; every other action on the bus is ignored.
            if ("loginSuccess".equals(message.getAction())) {
                handleRefresh();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.trackEvent(isFollowList ? "followfans_follow_list_click" : "followfans_fans_list_click");
        // Positions at or beyond the provider's list size are ignored, but the click has already
        // been tracked above.
        if (position < userPageProvider.getUsers().size()) {
            User user = userPageProvider.getUsers().get(position);
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    @Override
    protected View getEmptyView() {
        // Own lists and another user's lists have separate empty texts, each split by follow or
        // fans, giving four messages.
        if (isSelf) {
            return new EmptyView(activity, R.drawable.m4399_png_empty_2, getResources()
                    .getString(isFollowList ? R.string.blank_follow_word : R.string.blank_fans_word));
        } else {
            return new EmptyView(activity, R.drawable.m4399_png_empty_2, getResources()
                    .getString(isFollowList ? R.string.blank_other_follow_word : R.string
                            .blank_other_fans_word));
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        String type = getArguments().getString("type");
        if (getActivity() != null && getActivity().getIntent() != null) {
            targetUid = getActivity().getIntent().getStringExtra("uid");
        }
        // Any type other than exactly "follow", including a missing one, gives the fans list.
        isFollowList = "follow".equals(type) ? true : false;
        // isSelf is true only when the intent's uid equals the signed-in uid; it decides which uid
        // is sent and which empty text is shown.
        isSelf = targetUid.equals(UserUtil.getUid());
    }

    /**
     * 关注状态变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (fansFollowAdapter != null) {
            // Type 3 events are skipped; any other type updates the matching user's relation in
            // the adapter without a reload.
            if (event != null && (event.getType() != 3)) {
                fansFollowAdapter.updateRelation(event.getUid(), event.getType());
            }
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {

        // Uses the same uid and type as loadData and also issues the request itself.
        params.put("uid", isSelf ? UserUtil.getUid() : targetUid);
        params.put("type", isFollowList ? "follow" : "fans");
        userPageProvider.request("follow-newList.html", 0, params);

    }
}
