/*
 * Drives a two-column home tab. The module provider fills the head of the list on each load or
 * refresh, and a separate list provider appends pages on load-more; useHotData decides which
 * provider answers hasMore and supplies startKey. The first requestData also sends a one-off
 * pop-ad request, whose reply builds an ad dialog and a home dialog, and AdShowEvent posts then
 * decide, through adLevel, which of them may appear. A three-minute timer re-requests data after a
 * module load, and lifecycle and visibility callbacks start and stop it. headerCount, set in
 * handleSuccess, is shared by the item decoration and click ranking.
 */
package com.m4399.renvania.controllers.hot;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.HotItemAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.home.HomePageFragment;
import com.m4399.renvania.dataprovider.AnchorListListener;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.ResponseInfo;
import com.m4399.renvania.dataprovider.home.HotListDataProvider;
import com.m4399.renvania.dataprovider.home.HotModuleDataProvider;
import com.m4399.renvania.dataprovider.home.PopAdDataProvider;
import com.m4399.renvania.event.AdShowEvent;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.HotItem;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.rx.RxUtils;
import com.m4399.renvania.manager.PopupManager;
import com.m4399.renvania.util.DeviceUtils;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EventStats;
import com.m4399.renvania.util.SettingUtils;
import com.m4399.renvania.widget.AdDisplayDialog;
import com.m4399.renvania.widget.HomeDialog;
import com.renvania.framework.util.ActivityUtils;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页热门
 */
public class HotFragment extends BasePullToRefreshRecyclerFragment implements HotItemAdapter.OnItemClickListener {

    public static final int MODULE_LIMIT = 3;

    /**
     * Kept so createLayoutManager returns one instance; the refresh timer reads its first visible
     * position.
     */
    private GridLayoutManager layoutManager;
    private HotModuleDataProvider hotProvider;
    private HotListDataProvider listProvider;
    private PopAdDataProvider adProvider;
    private HotItemAdapter adapter;
    /**
     * Stays -1 until the first hot load sets it to the number of items that load puts in front of
     * the list pages; item offsets and click ranks are measured from it.
     */
    private int headerCount = -1;
    /**
     * True while module data is the latest load; the list listener clears it, handleSuccess sets
     * it again, and it picks the provider for hasMore and startKey.
     */
    private boolean useHotData = true;
    /**
     * Cleared by the first requestData, so the pop-ad request goes out once per fragment instance
     * and is not repeated on refresh or timer ticks.
     */
    private boolean needAdRequest = true;
    /**
     * Only updated when the module list is non-empty, so an empty load keeps the previous value;
     * when false, handleSuccess appends a type-30 item.
     */
    private boolean endsWithBanner;
    /**
     * Null means no timer is running; startRefreshTimer checks it to avoid stacking a second
     * interval.
     */
    private Disposable disposable;
    /**
     * Starts true, which blocks the timer until handleSuccess clears it; no shown code sets it
     * back to true.
     */
    private boolean dataLoaded = true;
    private AdDisplayDialog adDialog;
    private HomeDialog popupDialog;
    /**
     * Level from the last AdShowEvent that reported showing, 0 after a hide event; when the ad
     * reply arrives, a nonzero value holds the ad dialog back and a positive one holds the home
     * dialog back.
     */
    private int adLevel = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both onEvent handlers depend on this
        // registration.
        EventBus.getDefault().register(this);

        setPageName("热门");
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        return layoutManager;
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        // This is the base class's provider, so the base load and refresh flow and handleSuccess
        // follow module data, while list pages go through listProvider and its own listener.
        hotProvider = new HotModuleDataProvider();
        return hotProvider;
    }

    @Override
    protected void initData() {
        super.initData();
        listProvider = new HotListDataProvider();
        listProvider.setDataListener(new AnchorListListener() {
            @Override
            public void onSuccess() {
                // 加载完成
                useHotData = false;
                // From here on, hasMore reads listProvider; getLoadType returns 2, so the
                // load-type test passes and the loading footer shows whenever more remains and
                // items exist.
                if (hasMore()) {
                    if (!isListEmpty()) {
                        if (getLoadType() == 2 || getLoadType() == 1) {
                            mLoader.showLoading();
                        }

                    }
                } else {
                    showNoMoreView();
                }
                finishLoading();
                mIsLoadingMore = false;

                // Appends the page after the end of the header items set by handleSuccess.
                adapter.addData(listProvider.getList());
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onFailure(Throwable error, String content, ResponseInfo info, JSONObject object) {
                finishLoading();
                // The error view only replaces an empty list; with items on screen a failure just
                // ends the loading state.
                if (isListEmpty()) {
                    showErrorView();
                }
            }
        });

        adProvider = new PopAdDataProvider();
        // Caching off so each pop-ad request reflects the current start_first and channel values.
        adProvider.setCacheEnabled(false);
        adProvider.setDataListener(new AnchorListListener() {
            @Override
            public void onSuccess() {
                // The reply is asynchronous, so a finished or detached activity makes the whole
                // reply be ignored.
                if (ActivityUtils.isInvalid(getActivity())) return;
                // Dialogs are built only when the reply code is 100 and the provider reports an
                // ad.
                if (adProvider.getCode() == 100) {
                    if (adProvider.hasAd()) {
                        if (adProvider.hasAdList()) {
                            adDialog = new AdDisplayDialog(getActivity());
                            // Another ad reported showing, so the dialog is built with its data
                            // but told not to show yet.
                            if (adLevel != 0) {
                                adDialog.setShouldShow(false);
                            }
                            adDialog.setData(adProvider.getList(), HotFragment.this);
                        }
                        if (adProvider.hasHomeDialog() && adProvider.getHomeDialog() != null) {
                            // Once PopupManager has shown, the home dialog is skipped entirely,
                            // including the MainActivity hand-off below.
                            if (PopupManager.hasShown()) return;
                            popupDialog = new HomeDialog(getActivity());
                            popupDialog.setOnButtonClickListener(new HomeDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    if (ActivityUtils.isInvalid(getActivity())) return;
                                    // The button opens PopupManager only if it has not shown yet,
                                    // then records that on MainActivity.
                                    if (!PopupManager.hasShown()) {
                                        new PopupManager(getActivity()).show();
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).setPopupManagerShown(true);
                                        }
                                    }
                                }
                            });
                            // Both image URLs are needed; when present, the home dialog takes
                            // precedence and the ad dialog is held back.
                            if (!TextUtils.isEmpty(adProvider.getHomeDialog().getDialogBgUrl()) && !
                                    TextUtils.isEmpty(adProvider.getHomeDialog().getDialogBtnUrl())) {
                                if (adDialog != null) {
                                    adDialog.setShouldShow(false);
                                }
                                if (adLevel > 0) {
                                    popupDialog.setCanShow(false);
                                }
                                popupDialog.setImageUrls(adProvider.getHomeDialog().getDialogBgUrl(),
                                        adProvider.getHomeDialog().getDialogBtnUrl());
                            }
                            // MainActivity receives the home dialog info even when an image URL is
                            // missing and no images were set.
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setHomeDialogInfo(adProvider.getHomeDialog());
                            }
                        }
                    }
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(Throwable error, String content, ResponseInfo info, JSONObject object) {

            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            // Pixel sizes computed once per decoration from the application context: 5, 10 and 17
            // dp.
            final int edgeSmall = DensityUtil.dp2px(RenvaNiaApplication.getInstance(), 5);
            final int edgeLarge = DensityUtil.dp2px(RenvaNiaApplication.getInstance(), 10);
            final int bottomSpacing = DensityUtil.dp2px(RenvaNiaApplication.getInstance(), 17);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                boolean showDivider = true;
                // Header items get no offsets; list items alternate columns by parity from
                // headerCount. With headerCount 4, position 4 maps to 0 (left 10 dp, right 5 dp)
                // and position 5 maps to 1 (left 5 dp, right 10 dp).
                if (position >= headerCount) {
                    position -= headerCount;
                    showDivider = position % 2 == 0;
                } else {
                    return;
                }
                applyOffsets(outRect, showDivider);
            }

            private void applyOffsets(Rect outRect, boolean showDivider) {
                if (showDivider) {
                    outRect.right = edgeSmall;
                    outRect.left = edgeLarge;
                } else {
                    outRect.right = edgeLarge;
                    outRect.left = edgeSmall;
                }
                // Every list item gets the same bottom gap whichever column it sits in.
                outRect.bottom = bottomSpacing;
            }
        };
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        if (adapter == null) {
            adapter = new HotItemAdapter(getActivity());
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only type-21 items react to clicks here; they are cast to HotItem and open the live
        // player with their room and stream URL.
        if (adapter.getItemViewType(position) == 21) {
            HotItem hotItem = (HotItem) adapter.getItem(position);
            LiveInfo liveInfo = hotItem.getLiveInfo();
            LivePlayerActivity.enterActivity(getContext(), liveInfo.getRoomId(), liveInfo.getLiveUrl());
            // Row number among list items, counted two per row. With headerCount 4 and position 7,
            // (7-4)/2+1 = 2; the int sum is taken before the "" concatenation, so a live start
            // index of 10 logs "12".
            int rank = (position - headerCount) / 2 + 1;
            HashMap<String, String> map = new HashMap<>();
            map.put("位置", rank + hotProvider.getLiveStartIndex() + "");
            EventStats.onEvent("hot_list_live_click", map);
        }
    }

    @Override
    protected void handleSuccess() {
        // The reply can arrive after the fragment has detached, so a null activity drops it.
        if (getActivity() == null) return;
        // Clearing dataLoaded lets the timer run; the restart means the next three-minute tick
        // counts from this load, whether or not the tab is visible.
        dataLoaded = false;
        // Makes the next load-more continue from the module provider's startKey.
        useHotData = true;
        restartRefreshTimer();
        List<HotModule> hotModules = hotProvider.getModules();
        List<HotItem> data = new ArrayList<>();
        if (hotModules.size() > 0) {
            int blockType = hotModules.get(hotModules.size() - 1).getBlockType();
            endsWithBanner = (blockType == 8 || blockType == 20);
        }

        for (int i = 0; i < hotModules.size(); i++) {
            HotModule module = hotModules.get(i);
            // Listed block types each become one item carrying their module; type 20 also gets a
            // divider flag, and any other type is dropped.
            switch (module.getBlockType()) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                    HotItem item = new HotItem(module.getBlockType());
                    item.setHotModule(module);
                    data.add(item);
                    break;
                case 20:
                    boolean showDivider = true;

                    // A type-20 item shows a divider unless the module before it is type 8 or 20;
                    // the first module always shows one. For types [8, 20, 20], neither type-20
                    // item shows it.
                    if (i > 0) {
                        int lastType = hotModules.get(i - 1).getBlockType();
                        showDivider = (lastType != 8 && lastType != 20);
                    }
                    item = new HotItem(20);
                    item.setHotModule(module);
                    item.setShowDivider(showDivider);
                    data.add(item);
                    break;
                default:
                    break;
            }
        }
        // Example: three modules, one of an unlisted type, last not 8 or 20, gives two items plus
        // this one, so headerCount becomes 3.
        if (!endsWithBanner) {
            // 末尾不是banner时追加一个尾部项
            data.add(new HotItem(30));
        }
        // Set from the items built above, including the trailing item, not from the module count.
        headerCount = data.size();
        // Replaces the whole list, so pages appended by earlier load-mores are dropped on each
        // module load.
        adapter.setData(data);
        // The parent HomePageFragment gets the provider's list after each module load.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) this.getParentFragment()).updateHotData(hotProvider.getList());
        }
    }

    @Override
    protected boolean hasMore() {
        if (useHotData) {
            return hotProvider.hasMore();
        } else {
            return listProvider.hasMore();
        }
    }

    @Override
    protected void requestData() {
        // 加载热门
        hotProvider.loadData(HotModuleDataProvider.getUrl(), 0, null);
        // start_first is sent as 1 when DeviceUtils reports a first start, otherwise 0.
        if (needAdRequest) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("start_first", DeviceUtils.isFirstStart() ? 1 : 0);
            requestParams.put("channel", DeviceUtils.getChannel());
            adProvider.loadData("home-popAd.html", 0, requestParams);
            needAdRequest = false;
        }
    }

    @Override
    protected void refreshData() {
        // Logs the stat, then takes the same path as a first load; the ad request is not repeated
        // because needAdRequest is already false.
        EventStats.onEvent("hot_all_refresh");
        requestData();
    }

    @Override
    public void onLoadMore() {
        if (hasMore()) {
            mIsLoadingMore = true;
            RequestParams requestParams = new RequestParams();
            // The first load-more after a module load uses the module provider's key, later ones
            // the list provider's, yet loadMore always queries listProvider.
            String startKey = useHotData ? hotProvider.getStartKey() : listProvider.getStartKey();
            requestParams.put("startKey", startKey);
            loadMore(requestParams);
            EventStats.onEvent("hot_load_more");
        }
    }

    @Override
    protected void loadMore(RequestParams requestParams) {
        listProvider.loadData(HotListDataProvider.getUrl(), 0, requestParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_home_hot;
    }

    public void showAdDialog() {
        if (adDialog != null) {
            // A ready dialog is shown; otherwise it is given the provider's ad list again when the
            // provider still has an ad.
            if (adDialog.isAdReady()) {
                adDialog.showIfReady();
            } else if (adProvider.hasAd()) {
                adDialog.setData(adProvider.getList(), this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing pauses a showing ad and stops the timer, so no refresh fires in the background.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.pauseAd();
        }
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.resumeAd();
        }
        // The timer restarts only when both this fragment and its parent report being visible.
        if (isVisibleToUser()) {
            startRefreshTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops the bus registration before releasing the adapter.
        stopRefreshTimer();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.release();
        }
    }

    private void restartRefreshTimer() {
        // Stop before start because startRefreshTimer does nothing while a subscription exists.
        stopRefreshTimer();
        startRefreshTimer();
    }

    private void startRefreshTimer() {
        // Runs only after the first module load and when no timer exists.
        if (!dataLoaded && disposable == null) {
            // The first tick comes three minutes after subscribing, then every three minutes,
            // delivered on the main thread.
            disposable = Observable.interval(3L, TimeUnit.MINUTES)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        public void accept(Object value) throws Exception {
                            onTick((Long) value);
                        }

                        public void onTick(Long aLong) throws Exception {
                            //热门区域处于可见位置
                            if (layoutManager.findFirstVisibleItemPosition() <= hotProvider.getHotAreaEndPosition()) {
                                requestData();
                            }
                        }

                    });
        }
    }

    private void stopRefreshTimer() {
        // Nulling after dispose lets startRefreshTimer create a new interval later.
        RxUtils.dispose(disposable);
        disposable = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // Login or appointment success reloads the module data so it reflects the new account
        // state.
        if (event.getAction().equals("loginSuccess")
                || event.getAction().equals("setAppointmentSuccess")) {
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdShowEvent event) {
        // adLevel keeps the current level so dialogs built later from the ad reply know another ad
        // is on screen.
        if (event.isShowing()) {
            adLevel = event.getLevel();
        } else {
            adLevel = 0;
        }
        // Once the home dialog has shown, these events change nothing but adLevel.
        if (popupDialog != null && popupDialog.hasShown()) {
            return;
        }
        // Only events with a positive level reach the home dialog; a hide event lets it show and
        // returns, leaving the ad dialog held.
        if (popupDialog != null && !popupDialog.isShowing() && event.getLevel() > 0) {
            if (!event.isShowing()) {
                popupDialog.setCanShow(true);
                popupDialog.showIfReady();
                return;
            } else {
                popupDialog.setCanShow(false);
            }
        }
        // If the home dialog did not take the slot, the ad dialog waits while another ad shows
        // and, on hide, shows when the ad dialog setting allows.
        if (adDialog != null && !adDialog.isShowing()) {
            if (event.isShowing()) {
                adDialog.setShouldShow(false);
            } else {
                adDialog.setShouldShow(true);
                if (SettingUtils.isAdDialogEnabled()) {
                    adDialog.showIfReady();
                }
            }
        }
    }

    private void dispatchEntranceClick() {
        // Both entrance callbacks end in MainActivity.onHotEntranceClick, reached through the
        // parent HomePageFragment.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            HomePageFragment parent = (HomePageFragment) this.getParentFragment();
            if (parent.getActivity() != null && parent.getActivity() instanceof MainActivity) {
                ((MainActivity) parent.getActivity()).onHotEntranceClick();
            }
        }
    }

    @Override
    public void onEntranceClick() {
        dispatchEntranceClick();
    }

    @Override
    public void onEntranceMoreClick() {
        dispatchEntranceClick();
    }


    @Override
    public void onTabSwitchClick() {
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) this.getParentFragment()).switchTab(2);
        }
    }

    public void scrollToTopAndRefresh() {
        // Scrolls to the top and shows the refresh spinner before reloading, so the user sees the
        // reload happen.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing(true);
        requestData();
    }

    private boolean isVisibleToUser() {
        // False when there is no parent, even if this fragment's own hint is true.
        return getParentFragment() != null && getParentFragment().getUserVisibleHint() && getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starting still needs dataLoaded to be false, so a tab shown before the first load gets
        // no timer.
        if (isVisibleToUser) {
            startRefreshTimer();
        } else {
            stopRefreshTimer();
        }
    }

    public void onParentVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Starts only when this fragment's own hint is also true, mirroring isVisibleToUser.
            if (getUserVisibleHint()) {
                startRefreshTimer();
            }
        } else {
            stopRefreshTimer();
        }
    }

    public AdDisplayDialog getAdDialog() {
        return adDialog;
    }

    @Override
    protected int getLoadType() {
        // Returning 2 also makes the load-type test in the list listener pass.
        return 2;
    }
}
