/*
 * Builds the "all" list of followed live rooms from three providers: followLiveProvider for live
 * rooms (the base class's provider), anchorRestProvider for resting anchors, and recLiveProvider
 * for recommendations. lazyLoad fires all three first-page requests at once, and each callback
 * records its result in a status field. onDataReady does nothing until all three statuses are
 * STATE_SUCCESS, so it works in whatever order the responses arrive, and it then assembles typed
 * FollowLiveItem headers plus provider items into the adapter. Load-more goes through
 * addRequestParams, which pages live rooms until they run out and then pages resting anchors. A
 * one-time guide overlay points at an item's operation button, and this fragment also shows or
 * hides the parent FollowLiveFragment's tabs.
 */
package com.m4399.renvania.controllers.mycircle;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.FollowLiveAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.comment.FollowAnchorProvider;
import com.m4399.renvania.dataprovider.comment.FollowLiveListProvider;
import com.m4399.renvania.dataprovider.comment.FollowRecLiveProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.FollowLiveItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 关注的直播：全部
 */

public class FollowLiveAllFragment extends BasePullToRefreshRecyclerFragment implements
        FollowLiveAdapter.OperationListener {

    /**
     * Per-request states held in liveStatus, anchorRestStatus and recLiveStatus: onBefore sets
     * BEFORE, onSuccess sets SUCCESS and onError sets FAILED.
     */
    private static final int STATE_BEFORE = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Same instance that createDataProvider returns; liveStatus is changed only by this fragment's
     * own onBefore, onSuccess and onError.
     */
    private FollowLiveListProvider followLiveProvider;
    private int liveStatus;
    private FollowAnchorProvider anchorRestProvider;
    private int anchorRestStatus;
    private FollowRecLiveProvider recLiveProvider;
    private int recLiveStatus;
    private FollowLiveAdapter followLiveAdapter;
    /**
     * Set by addRequestParams to record which provider served the current load-more page;
     * onDataReady reads it on pages after the first.
     */
    private boolean loadingFollowLive;

    /**
     * Cancels every pending request, so a failure in one request also stops the other two, and
     * lazyLoad starts with nothing left in flight.
     */
    private void resetProviders() {
        followLiveProvider.cancel();
        anchorRestProvider.cancel();
        recLiveProvider.cancel();
    }

    private View guideView;
    private View guideBgView;


    /**
     * Also reached from onSuccess, with all arguments null, when the live response code is neither
     * 0 nor 100.
     */
    @Override
    public void onError(Throwable e, String error, ResponseStatus responseStatus, JSONObject rawData) {
        super.onError(e, error, responseStatus, rawData);
        liveStatus = STATE_FAILED;
        resetProviders();
    }

    /**
     * Called from every success callback, but it does nothing until all three statuses are
     * SUCCESS, so only the last response to arrive builds the list. Example: if live and
     * recommendations succeed while anchors are still pending, nothing happens; the list is built
     * once anchors succeed.
     */
    private void onDataReady() {
        if (liveStatus == STATE_SUCCESS && anchorRestStatus == STATE_SUCCESS && recLiveStatus == STATE_SUCCESS) {
            hideLoading();
            onPageHidden();

            // Load-more stays enabled while either the live list or the anchor list has more
            // pages.
            adapter.setLoadMoreEnabled(hasMorePages());
            //没有更多数据申请此时刷新适配器
            if (!hasMorePages()) {
                refreshAdapter();
            } else {
                if (!isLoadingMore() && (getRefreshMode() == 2 || getRefreshMode() == 1)) {
                    adapter.setLoadMoreLoading();
                }
            }
            // Cleared only after every pending response has arrived.
            loadingMore = false;

            // If either list returns code 0, both providers are reset, the tabs are hidden, and
            // the list is replaced by a type 1 item followed by any recommendations.
            if (followLiveProvider.getCode() == 0 || anchorRestProvider.getCode() == 0) { //任一请求失败
                followLiveProvider.reset();
                anchorRestProvider.reset();
                refreshAdapter();
                setParentGuideVisible(false);
                List<FollowLiveItem> followLiveItems = new ArrayList<>();
                followLiveItems.add(new FollowLiveItem(1));
                addRecLive(followLiveItems);
                followLiveAdapter.clear();
                followLiveAdapter.addAll(followLiveItems);
                hideGuide();
            } else if (followLiveProvider.getCode() == 100 && anchorRestProvider.getCode() == 100) {
                setParentGuideVisible(true);
                List<FollowLiveItem> followLiveItems = new ArrayList<>();

                // First page of both lists: the adapter is cleared and rebuilt, and the guide
                // waits for the next layout so that view holders exist for showGuide to find.
                if (followLiveProvider.getCurrentPage() == 1 && anchorRestProvider.getPage() == 1) {//第一页
                    if (!followLiveProvider.hasData() && !anchorRestProvider.hasData()) {
                        // Neither list has data, so the list is a type 3 item plus
                        // recommendations.
                        followLiveItems.add(new FollowLiveItem(3));
                        addRecLive(followLiveItems);//添加推荐
                    } else {
                        if (followLiveProvider.hasData()) {
                            // The type 4 header carries the live provider's total count.
                            FollowLiveItem followLiveItem = new FollowLiveItem(4);
                            followLiveItem.setAnchorCount(followLiveProvider.getTotalCount());
                            followLiveItems.add(followLiveItem);
                            followLiveItems.addAll(followLiveProvider.getItems());
                        }else{
                            followLiveItems.add(new FollowLiveItem(2));
                        }
                        // Anchors are added only once live rooms have no more pages. Example: if
                        // live has another page, the first screen shows only live rooms, and
                        // anchors arrive through later load-more.
                        addAnchorRest(followLiveItems);
                        // Recommendations are added only when neither list has more pages, so they
                        // always end up last.
                        if (!hasMorePages()){
                            addRecLive(followLiveItems);//添加推荐
                        }
                    }
                    followLiveAdapter.clear();//全部一次性加载 此时添加时 adapter 是空的
                    // One-shot listener: it removes itself before showing the guide, so the guide
                    // check runs once per rebuild.
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right,
                                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            recyclerView.removeOnLayoutChangeListener(this);
                            showGuide();
                        }
                    });
                } else {
                    // Later pages: when the page came from the live provider, its items are
                    // appended, followed by the anchors if live has just run out.
                    if (loadingFollowLive) {
                        if (followLiveProvider.hasData()) {
                            followLiveItems.addAll(followLiveProvider.getItems());
                        }
                        addAnchorRest(followLiveItems);
                    } else {
                        // Otherwise the page came from the anchor provider, and its items are
                        // appended with no header.
                        if (anchorRestProvider.hasData()) {
                            followLiveItems.addAll(anchorRestProvider.getItems());
                        }
                    }
                    if (!hasMorePages()){
                        addRecLive(followLiveItems);//添加推荐
                    }
                }
                // On the first page this fills the adapter that was cleared above; on later pages
                // it appends.
                followLiveAdapter.addAll(followLiveItems);
            }
        }
    }

    /**
     * Adds a type 6 header and then the recommendations; adds nothing when there are none.
     */
    private void addRecLive(List<FollowLiveItem> followLiveItems) {
        if (recLiveProvider.hasData()) {
            followLiveItems.add(new FollowLiveItem(6));
            followLiveItems.addAll(recLiveProvider.getItems());
        }
    }

    /**
     * Adds a type 5 header with the anchor total count and then the anchors, but only after live
     * rooms are exhausted.
     */
    private void addAnchorRest(List<FollowLiveItem> followLiveItems) {
        if (!followLiveProvider.hasMore() && anchorRestProvider.hasData()) {
            FollowLiveItem followLiveItem = new FollowLiveItem(5);
            followLiveItem.setAnchorCount(anchorRestProvider.getTotalCount());
            followLiveItems.add(followLiveItem);
            followLiveItems.addAll(anchorRestProvider.getItems());
        }
    }

    /**
     * Returns whether the guide was visible before the call, so the scroll listener can tell when
     * it actually hid something.
     */
    private boolean hideGuide() {
        boolean hasGuide = guideView.getVisibility() == View.VISIBLE;
        if (hasGuide) {
            guideBgView.setVisibility(View.GONE);
            guideView.setVisibility(View.GONE);
        }
        return hasGuide;
    }

    /**
     * Shown at most once, because the preference flag is set only after a target view is found.
     * The scan stops at the first item of type 7 or 8; if that item has no laid-out holder,
     * nothing is shown and the flag stays unset for a later try.
     */
    private void showGuide() {
        if (SharedPreferencesUtil.hasShowFollowLiveGuide()) {
            return;
        }
        View operationView = null;
        for (int i = 0; i < followLiveAdapter.getDataSize(); i++) {
            FollowLiveItem followLiveItem = (FollowLiveItem) followLiveAdapter.getItem(i);
            if (followLiveItem.getType() == 7 || followLiveItem.getType() == 8) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null){
                    operationView = viewHolder.itemView.findViewById(R.id.v_operation);
                }
                break;
            }
        }
        if (operationView == null){
            return;
        }
        SharedPreferencesUtil.setShowFollowLiveGuide(true);
        guideView.setVisibility(View.VISIBLE);
        guideBgView.setVisibility(View.VISIBLE);
        int[] loc = new int[2];
        operationView.getLocationOnScreen(loc);
        // Places the guide 70dp above the button, relative to the screen without the status bar.
        // Example: button at y=800px, density 3 (70dp = 210px), status bar 72px gives 800 − 210 −
        // 72 = 518px.
        int topMargin = loc[1] - DensityUtil.dip2px(RenvaNiaApplication.getContext(), 70) - DensityUtil.getStatusBarHeight(RenvaNiaApplication.getContext());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.topMargin = topMargin;
    }


    /**
     * The base init runs first; this creates the recommendation and anchor providers, while the
     * live provider comes from createDataProvider.
     */
    @Override
    protected void initData() {
        super.initData();
        recLiveProvider = new FollowRecLiveProvider();
        // No toast on failure; the network anomaly view appears only when the list is empty.
        recLiveProvider.setShowErrorToast(false);
        recLiveProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable e, String error, ResponseStatus responseStatus, JSONObject rawData) {
                // Responses that arrive after the activity is destroyed are dropped.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                recLiveStatus = STATE_FAILED;
                // The FAILED status blocks onDataReady until the next lazyLoad, and the other
                // requests are cancelled.
                resetProviders();
                hideLoading();
                onPageHidden();
                // Existing content is kept on failure; the anomaly page appears only when there is
                // nothing to show.
                if (followLiveAdapter.getDataSize() == 0) {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onBefore() {
                recLiveStatus = STATE_BEFORE;
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                recLiveStatus = STATE_SUCCESS;
                onDataReady();
            }
        });

        anchorRestProvider = new FollowAnchorProvider();
        anchorRestProvider.setShowErrorToast(false);
        // Same status, cancel and error handling as the recommendation provider above.
        anchorRestProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable e, String error, ResponseStatus responseStatus, JSONObject rawData) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                anchorRestStatus = STATE_FAILED;
                resetProviders();
                hideLoading();
                onPageHidden();
                if (followLiveAdapter.getDataSize() == 0) {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onBefore() {
                anchorRestStatus = STATE_BEFORE;
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                anchorRestStatus = STATE_SUCCESS;
                onDataReady();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_follow_live_all;
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_follow_live_list_loading_bg);
        super.initViews();
        guideView = findViewById(R.id.v_guide);
        guideBgView = findViewById(R.id.v_guide_bg);
        // The scroll listener is added only while the guide has never been shown; scrolling down
        // hides the guide.
        if (!SharedPreferencesUtil.hasShowFollowLiveGuide()){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    if (dy > 0 && hideGuide()) {
                        // Clears every scroll listener on the RecyclerView, not only this one,
                        // once the guide has actually been hidden.
                        recyclerView.clearOnScrollListeners();
                    }
                }
            });
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Created lazily so that the base class and this fragment use one shared instance.
        if (followLiveProvider == null) {
            followLiveProvider = new FollowLiveListProvider();
        }
        return followLiveProvider;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected void onLastPageReached() {
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created once, with this fragment as its listener so that button taps reach
        // onOperationClick.
        if (followLiveAdapter == null) {
            followLiveAdapter = new FollowLiveAdapter(getActivity());
            followLiveAdapter.setOperationListener(this);
        }
        return followLiveAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Pull-to-refresh reloads all three lists from their first page.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Cancels in-flight requests before issuing the three first-page requests with no
        // parameters.
        resetProviders();
        followLiveProvider.request("follow-live.html", 0, null);
        anchorRestProvider.request("follow-anchorRest.html", 0, null);
        recLiveProvider.request("follow-recLive.html", 0, null);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            final int spacingSmall = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 4);
            final int spacingLarge = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 16);

            final int spacingBottom = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 12);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only type 9 items get spacing; all other items keep zero offsets.
                if (followLiveAdapter.getItemViewType(position) != 9) {
                    return;
                }
                FollowLiveItem followLiveItem = (FollowLiveItem) followLiveAdapter.getItem(position);
                if (followLiveItem != null) {
                    // Uses the item's position within its module, not its adapter position, to
                    // pick the column.
                    setOffsets(outRect, followLiveItem.getPositionInModule());
                }
            }

            // 双列布局：偶数位靠左，奇数位靠右
            private void setOffsets(Rect outRect, int position) {
                // Example: module position 0 gives left 16dp and right 4dp; position 1 gives left
                // 4dp and right 16dp; both get 12dp at the bottom.
                if (position % 2 == 0) {
                    outRect.right = spacingSmall;
                    outRect.left = spacingLarge;
                } else {
                    outRect.right = spacingLarge;
                    outRect.left = spacingSmall;
                }
                outRect.bottom = spacingBottom;
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected boolean hasMorePages() {
        // Paging continues while either list has pages, because anchors follow once live rooms run
        // out.
        return followLiveProvider.hasMore() || anchorRestProvider.hasMore();
    }

    @Override
    public void onBefore() {
        // The full loading view appears only when the list is empty, so existing content stays
        // visible during a refresh.
        if (followLiveAdapter.getDataSize() == 0) {
            showLoading();
        }
        liveStatus = STATE_BEFORE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        // Login and logout both reload the whole list.
        if (message.getAction().equals("loginSuccess") || message.getAction().equals("loginOut")) {
            handleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent){
        if (followEvent != null && isPageRunning()) {
            // Type 0 always refreshes; type 1 refreshes only if that uid is in the list; other
            // types, and any event while the page is not running, are ignored.
            switch (followEvent.getType()){
                case 0:
                    handleRefresh();
                    break;
                case 1:
                    if (followLiveAdapter != null && followLiveAdapter.containsUid(followEvent.getUid())){
                        handleRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the guide only when MainActivity is showing MyCircleFragment and its current child
        // is FollowLiveFragment.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            //从我的页面滑走时尝试关闭新手引导
            if (mainActivity.getCurrentFragment() != null && mainActivity.getCurrentFragment() instanceof MyCircleFragment) {
                MyCircleFragment myCircleFragment = (MyCircleFragment) mainActivity.getCurrentFragment();
                if (myCircleFragment.getCurrentFragment() != null && myCircleFragment.getCurrentFragment() instanceof FollowLiveFragment){
                    hideGuide();
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        liveStatus = STATE_SUCCESS;
        // Codes other than 0 and 100 go to the error path; code 0 still reaches onDataReady, which
        // builds the fallback list.
        if (followLiveProvider.getCode() != 0 && followLiveProvider.getCode() != 100) {
            onError(null, null, null, null);
        } else {
            onDataReady();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
    }

    /**
     * Called by the parent; it does nothing before the views exist and otherwise scrolls to the
     * top and shows the refresh spinner while reloading.
     */
    public void refresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.setRefreshing(true);
            lazyLoad();
        }
    }

    /**
     * Tabs are shown only when both lists returned 100; hiding them also moves the parent to its
     * first page.
     */
    private void setParentGuideVisible(boolean visible) {
        if (getParentFragment() != null && getParentFragment() instanceof FollowLiveFragment){
            ((FollowLiveFragment) getParentFragment()).setTabsVisible(visible);
        }
    }

    /**
     * Clears the flag on the first item with this uid and then redraws; follow_uid must be
     * non-null because equals is called on it.
     */
    public void cancelSpecialFollow(String follow_uid) {
        if (followLiveAdapter != null && followLiveAdapter.getDataSize() != 0){
            for (int i = 0; i < followLiveAdapter.getDataSize(); i++){
                FollowLiveItem followLiveItem = followLiveAdapter.getItem(i);
                if (follow_uid.equals(followLiveItem.getUid())){
                    followLiveItem.setSpecialFollow(false);
                    break;
                }
            }
            followLiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores the base params and sends its own request with a startKey on whichever provider
     * still has pages. Example: while live has more pages, only live is paged; after that, anchors
     * are paged.
     */
    @Override
    protected void addRequestParams(RequestParams params) {
        RequestParams requestParams = new RequestParams();
        if (followLiveProvider.hasMore()) {
            //加载正在直播的直播间
            loadingFollowLive = true;
            requestParams.put("startKey", followLiveProvider.getStartKey());
            followLiveProvider.request("follow-live.html", 0, requestParams);
        } else {
            //正在休息的主播
            loadingFollowLive = false;
            requestParams.put("startKey", anchorRestProvider.getStartKey());
            anchorRestProvider.request("follow-anchorRest.html", 0, requestParams);
        }
    }

    @Override
    public void onOperationClick(View v, FollowLiveItem followLiveItem, int adapterPosition) {
        hideGuide();
        requestSpecialFollow(followLiveItem, !followLiveItem.isSpecialFollow());
    }

    /**
     * Logs an analytics event, then sends the request; on code 100 the item's flag is flipped and
     * the parent's special list is refreshed.
     */
    private void requestSpecialFollow(final FollowLiveItem followItem, final boolean follow) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("action", follow ? "special_follow" : "cancel_special_follow");
        eventMap.put("source", "all");
        AnalyticsUtil.trackEventWithParams("mylive_livelist_operate_click", eventMap);

        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable e, String error, ResponseStatus responseStatus, JSONObject rawData) {
                hideProgressDialog();
                // Shows the server message if there is one, otherwise a generic network error.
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
                // The dialog is hidden before the destroyed check, so it is dismissed even when
                // the rest is skipped.
                hideProgressDialog();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (!TextUtils.isEmpty(provider.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
                //code提示100成功
                if (provider.getCode() == 100) {
                    // Flipping matches the requested value, because follow was computed as the
                    // inverse of this flag when the request was made. Example: false becomes true
                    // after a successful special-follow.
                    followItem.setSpecialFollow(!followItem.isSpecialFollow());
                    if (getParentFragment() != null && getParentFragment() instanceof FollowLiveFragment) {
                        ((FollowLiveFragment) getParentFragment()).refreshSpecialList();
                    }
                    followLiveAdapter.notifyDataSetChanged();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("follow_uid", followItem.getUid());
        params.put("type", follow ? 1 : 2);//1:特别关注 2:取消特别关注
        provider.request("follow-setSpecial.html", 1, params);
    }
}
