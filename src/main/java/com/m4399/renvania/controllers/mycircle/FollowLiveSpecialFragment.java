/*
 * A two-column grid of starred ("special") followed anchors, built from two paged providers.
 * liveProvider is also the base class's data provider and requests follow-specialLive;
 * restProvider requests follow-specialRest. lazyLoad requests both first pages, and each success
 * sets its own state field; checkLoadComplete builds the list only once both states are
 * STATE_SUCCESS and both codes are 100. Load-more pages come from liveProvider until it runs out,
 * then from restProvider, and an error from either cancels both. EventBus messages for logout and
 * follow changes clear or reload the list, and a FollowLiveFragment parent is told whether there
 * is content so it can show or hide its tabs.
 */
package com.m4399.renvania.controllers.mycircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.FollowLiveAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.comment.FollowAnchorProvider;
import com.m4399.renvania.dataprovider.comment.FollowLiveListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.FollowLiveItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FollowLiveSpecialFragment extends BasePullToRefreshRecyclerFragment implements FollowLiveAdapter.OperationListener {

    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 3;

    /**
     * First-page sections are a type-4 header plus live items; rest items follow under a type-5
     * header.
     */
    private FollowLiveListProvider liveProvider;
    private FollowAnchorProvider restProvider;

    private FollowLiveAdapter followLiveAdapter;

    private int loadState;
    private int restLoadState;
    /**
     * True when the latest load-more page went to liveProvider. checkLoadComplete uses it to pick
     * which provider's items to append.
     */
    private boolean loadingLive;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers only fire
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) return;
        // On logout both providers and the adapter are emptied. notifyParentLoading(false) also
        // clears the loaded flag, so later FollowEvents are ignored until the next load.
        if (eventMessage.getAction().equals("loginOut")) {
            liveProvider.reset();
            restProvider.reset();
            followLiveAdapter.clear();
            notifyParentLoading(false);
        }
    }


    /**
     * Tells a FollowLiveFragment parent whether this tab has content; any other parent is ignored.
     * With false, the loaded flag is also reset.
     */
    private void notifyParentLoading(boolean isLoading) {
        if (getParentFragment() != null && getParentFragment() instanceof FollowLiveFragment) {
            ((FollowLiveFragment) getParentFragment()).setTabsVisible(isLoading);
        }
        if (!isLoading) {
            resetDataLoaded();
        }
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_follow_live_list_loading_bg);
        super.initViews();
    }

    private void resetProviders() {
        liveProvider.cancel();
        restProvider.cancel();
    }

    private void checkLoadComplete() {
        // Both halves must have succeeded. During load-more only one provider is requested, and
        // the other's state is still STATE_SUCCESS from earlier, so a single callback is enough to
        // pass.
        if (loadState != STATE_SUCCESS || restLoadState != STATE_SUCCESS) {
            return;
        }
        hideLoading();
        onPageHidden();
        adapter.setLoadMoreEnabled(hasMorePages());
        if (!hasMorePages()) {
            refreshAdapter();
        } else {
            if (!isLoadingMore() && (getRefreshMode() == 2
                    || getRefreshMode() == 1)) {
                adapter.setLoadMoreLoading();
            }
        }
        loadingMore = false;
        // Code 0 from either provider is treated as no content: both are reset, the list is
        // redrawn, and the parent hides its tabs.
        if (liveProvider.getCode() == 0 || restProvider.getCode() == 0) {
            liveProvider.reset();
            restProvider.reset();
            refreshAdapter();
            notifyParentLoading(false);
            return;
        }
        if (liveProvider.getCode() != 100 || restProvider.getCode() != 100) {
            return;
        }

        notifyParentLoading(true);
        List<FollowLiveItem> items = new ArrayList<>();
        // When both providers are on page 1 the list is rebuilt from scratch. If there are live
        // items, a type-4 header carrying the live total goes first; otherwise a type-2 item takes
        // its place. The rest section, if any, comes after.
        if (liveProvider.getCurrentPage() == 1 && restProvider.getCurrentPage() == 1) {
            if (!liveProvider.hasData() && !restProvider.hasData()) {
                followLiveAdapter.clear();
                hideEmpty();
            } else {
                if (liveProvider.hasData()) {
                    FollowLiveItem liveItem = new FollowLiveItem(4);
                    liveItem.setAnchorCount(liveProvider.getTotalCount());
                    items.add(liveItem);
                    items.addAll(liveProvider.getItems());
                } else {
                    items.add(new FollowLiveItem(2));
                }
                addRestSection(items);
                followLiveAdapter.clear();
                followLiveAdapter.addAll(items);
            }
        } else {
            // On later pages items are appended. A live page may also close the live section,
            // which pulls in the rest section behind it.
            if (loadingLive) {
                if (liveProvider.hasData()) {
                    items.addAll(liveProvider.getItems());
                }
                addRestSection(items);
            } else {
                if (restProvider.hasData()) {
                    items.addAll(restProvider.getItems());
                }
            }
            followLiveAdapter.addAll(items);
        }

    }

    private void addRestSection(List<FollowLiveItem> items) {
        // The rest section is added only once live has no more pages, so rest anchors always
        // follow all live ones. For example, with two live pages, the type-5 header and rest page
        // 1 are appended when live page 2 arrives.
        if (!liveProvider.hasMore() && restProvider.hasData()) {
            FollowLiveItem liveItem = new FollowLiveItem(5);
            liveItem.setAnchorCount(restProvider.getTotalCount());
            items.add(liveItem);
            items.addAll(restProvider.getItems());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        restProvider = new FollowAnchorProvider();
        // Errors are shown in the page (network anomaly view) instead of as a toast.
        restProvider.setShowErrorToast(false);
        restProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s,
                                ResponseStatus responseStatus, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                restLoadState = STATE_ERROR;
                resetProviders();
                hideLoading();
                onPageHidden();
                // The anomaly view appears only when nothing is on screen, so a failed page keeps
                // the list already shown.
                if (followLiveAdapter.getDataSize() == 0) {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onBefore() {
                restLoadState = STATE_LOADING;
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                restLoadState = STATE_SUCCESS;
                checkLoadComplete();
            }
        });
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        // The requestParams argument is not used. A fresh startKey is taken from whichever
        // provider still has pages, live first.
        RequestParams params = new RequestParams();
        if (liveProvider.hasMore()) {
            loadingLive = true;
            params.put("startKey", liveProvider.getStartKey());
            liveProvider.request("follow-specialLive.html", 0, params);
        } else {
            loadingLive = false;
            params.put("startKey", restProvider.getStartKey());
            restProvider.request("follow-specialRest.html", 0, params);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Created once and reused, so later calls return the same provider.
        if (liveProvider == null) {
            liveProvider = new FollowLiveListProvider();
        }
        return liveProvider;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (followLiveAdapter == null) {
            followLiveAdapter = new FollowLiveAdapter(getActivity());
            followLiveAdapter.setOperationListener(this);
        }
        return followLiveAdapter;
    }

    @Override
    protected boolean hasMorePages() {
        // Load-more stays on while either provider has pages left.
        return liveProvider.hasMore() || restProvider.hasMore();
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    protected void onLastPageReached() {
    }

    @Override
    protected void lazyLoad() {
        // Both in-flight requests are cancelled before both first pages are requested again
        // without a startKey.
        resetProviders();
        liveProvider.request("follow-specialLive.html", 0, null);
        restProvider.request("follow-specialRest.html", 0, null);
    }

    @Override
    public void onBefore() {
        // The full-page loading view appears only on an empty list; a refresh over shown items
        // skips it.
        if (followLiveAdapter.getDataSize() == 0) {
            showLoading();
        }
        loadState = STATE_LOADING;
    }

    @Override
    protected View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.m4399_view_follow_live_special_empty, null);
        ColourTextView colourTextView = (ColourTextView) view.findViewById(R.id.tv_empty);
        colourTextView.setHighlightText("星标主播为特别关注",
                R.color.m4399youpai_primary_color, new String[]{"星标主播"});
        return view;
    }


    @Override
    public void onSuccess() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        loadState = STATE_SUCCESS;
        // Codes 0 and 100 go on to checkLoadComplete; any other code is sent to onError with null
        // arguments.
        if (liveProvider.getCode() == 0 || liveProvider.getCode() == 100) {
            checkLoadComplete();
        } else {
            onError(null, null, null, null);
        }
    }

    @Override
    public void onError(Throwable throwable, String s,
                        ResponseStatus responseStatus, JSONObject jsonObject) {
        super.onError(throwable, s, responseStatus, jsonObject);
        loadState = STATE_ERROR;
        // An error in the live provider also cancels the rest provider, so no half-built list is
        // drawn.
        resetProviders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (event == null) {
            return;
        }
        // Skipped when isDataLoaded() returns false. Type 0 always refreshes; type 1
        // refreshes only when the changed uid is in this list.
        if (!isDataLoaded()) {
            return;
        }
        switch (event.getType()) {
            case 0:
                handleRefresh();
                break;
            case 1:
                // For type 1, containsUid limits reloads to changes about anchors shown here.
                if (followLiveAdapter != null && followLiveAdapter.containsUid(event.getUid())) {
                    handleRefresh();
                }
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible marks the page visible and calls onVisible; hiding only goes to super.
        if (isVisibleToUser) {
            setVisibleToUser(true);
            onVisible();
        }
    }

    public void refreshIfNeeded() {
        if (!isDataLoaded()) {
            return;
        }
        handleRefresh();
    }

    public void scrollToTopAndRefresh() {
        // Does nothing before the list view exists. Otherwise it jumps to the top, shows the
        // pull-to-refresh spinner and reloads both providers.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.setRefreshing(true);
            lazyLoad();
        }
    }

    @Override
    public void onOperationClick(View view, final FollowLiveItem anchor, int position) {
        // Removes the star from one anchor via follow-setSpecial with the anchor's uid, behind a
        // modal progress dialog. On code 100 the list reloads and a FollowLiveFragment parent is
        // told which uid lost its star.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "cancel_special_follow");
        map.put("source", "special");
        AnalyticsUtil.trackEventWithParams("mylive_livelist_operate_click", map);
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s,
                                ResponseStatus responseStatus, JSONObject jsonObject) {
                hideProgressDialog();
                // The server message is preferred, with the generic network string as the
                // fallback.
                if (TextUtils.isEmpty(provider.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
            }

            @Override
            public void onBefore() {
                showProgressDialog("请稍后...", false, false, null);
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // The progress dialog is hidden before the destroyed-activity check, so it never
                // stays on screen.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (!TextUtils.isEmpty(provider.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
                if (provider.getCode() == 100) {
                    handleRefresh();
                    if (getParentFragment() != null && getParentFragment() instanceof FollowLiveFragment) {
                        ((FollowLiveFragment) getParentFragment()).cancelSpecialFollow(anchor.getUid());
                    }
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("follow_uid", anchor.getUid());
        params.put("type", 2);
        provider.request("follow-setSpecial.html", 1, params);

    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
