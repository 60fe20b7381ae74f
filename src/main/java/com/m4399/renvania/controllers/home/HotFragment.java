/*
 * Shows the home hot tab as a two-column grid of modules from the module provider. The first load
 * also requests a pop-up ad, whose success can build an ad display dialog and, for a new device
 * with no logged-in user, a new-user dialog. After each completed module load, the adapter is
 * refilled and, if the page is resumed and visible, a three-minute timer is restarted that calls
 * lazyLoad again. The user hint, tab selection, pause and resume start or stop that timer through
 * setActive. CountState events on the event bus set an unread count that decides whether either
 * dialog may show.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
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
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.HotPageAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.home2.HotPopAdProvider;
import com.m4399.renvania.dataprovider.recommend.HotModuleProvider;
import com.m4399.renvania.entity.HomeTabEntity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.event.CountState;
import com.m4399.renvania.live.DisposableUtil;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.widget.AdDialog;
import com.m4399.renvania.widget.AdDisplayDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HotFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Argument key under which newInstance stores the tab entity and initIntentData reads it back;
     * the tab supplies the adapter's bar end color and the zone key sent with refresh analytics.
     */
    public static final String TAB_INFO_KEY = "tab_info";
    /**
     * Minutes passed to Observable.timer in startTimer before the page reloads itself.
     */
    public static final int REFRESH_DELAY_MINUTES = 3;
    /**
     * Cleared after the first lazyLoad call, so the pop-up ad is requested only once per
     * fragment instance.
     */
    private boolean firstLoad = true;
    /**
     * Stays true until onLastPageReached first runs; while true, startTimer does nothing,
     * isLazyLoad returns false and scrollToTopAndRefresh is ignored.
     */
    private boolean notLoaded = true;
    /**
     * Last count from a CountState event, or 0 when that event is disabled; a nonzero value holds
     * back dialogs bound in the pop-up ad callback.
     */
    private int unreadCount = 0;

    private HotModuleProvider hotModuleProvider;
    private HotPopAdProvider popAdProvider;

    private HotPageAdapter hotAdapter;
    private GridLayoutManager layoutManager;

    private HomeTabEntity tabEntity;

    /**
     * Pending reload subscription, null when no countdown runs; startTimer checks for null so at
     * most one timer is pending.
     */
    private Disposable refreshTimer;

    private AdDialog dialogAd;
    private AdDisplayDialog adDisplayDialog;

    @Override
    protected void initViews() {
        super.initViews();
        setLoadingView(R.drawable.m4399_png_home_hot_loading_bg);
    }

    @Override
    protected void initData() {
        super.initData();
        // The pop-up ad provider is set up here but requested only from the first lazyLoad call;
        // failures stay silent because error toasts are off and onError is empty.
        popAdProvider = new HotPopAdProvider();
        popAdProvider.setShowErrorToast(false);
        popAdProvider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The response can arrive after the activity is gone, and both dialogs below need
                // a live activity.
                if (ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }


                // Only code 100 with data builds anything; any other response leaves both dialogs
                // null.
                if (popAdProvider.getCode() == 100 && popAdProvider.hasData()) {
                    if (popAdProvider.shouldShow()) {
                        adDisplayDialog = new AdDisplayDialog(getActivity());
                        // With unread items pending, the ad is bound but held back; a later
                        // CountState event with counting disabled may allow it again.
                        if (unreadCount != 0) {
                            adDisplayDialog.setShouldShow(false);
                        }
                        adDisplayDialog.bindAd(popAdProvider.getPopAd(), HotFragment.this);
                    }

                    // The new-user dialog is built only for a new device that has a task while no
                    // user is logged in.
                    if (popAdProvider.isNewDev()
                            && popAdProvider.getNewUserTask() != null
                            && !LoginManager.isLoggedIn()) {
                        dialogAd = new AdDialog(getActivity());
                        dialogAd.setClickListener(new AdDialog.AdClickListener() {
                            @Override
                            public void onAdClick() {
                                if (ActivityUtil.isActivityDestroyed(getActivity())){
                                    return;
                                }
                                // Login state is checked again at click time, since the user may
                                // have logged in after the dialog was built.
                                if (!LoginManager.isLoggedIn()) {
                                    LoginManager loginManager = new LoginManager(getActivity());
                                    loginManager.login2();
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).setOldUserDialogEnabled(true);
                                    }
                                }
                            }
                        });

                        // Both image URLs must be non-empty to load the new-user dialog; when they
                        // are, it takes priority by stopping the ad display dialog from showing.
                        if (!TextUtils.isEmpty(popAdProvider.getNewUserTask().getDialogBgUrl()) && !TextUtils.isEmpty(popAdProvider.getNewUserTask().getDialogBtnUrl())) {
                            if (adDisplayDialog != null) {
                                adDisplayDialog.setShouldShow(false);
                            }
                            if (unreadCount > 0) {
                                dialogAd.setAllowShow(false);
                            }

                            dialogAd.loadImages(popAdProvider.getNewUserTask().getDialogBgUrl(),
                                    popAdProvider.getNewUserTask().getDialogBtnUrl());

                        }

                        // The gift is handed to MainActivity whether or not the dialog images were
                        // loaded.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).showNewUserGift(popAdProvider.getNewUserTask());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e, String content, ResponseStatus status, JSONObject obj) {
            }
        });
    }

    @Override
    public boolean isLazyLoad() {
        // Before the first completed load this reports false; afterwards it follows whether the
        // provider has its carousel loaded.
        if (notLoaded) {
            return false;
        }
        return hotModuleProvider.isCarouselLoaded();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_home_hot;
    }

    @Override
    protected void lazyLoad() {
        // Requests the first page, offset 0, of modules on every call; the pop-up ad request below
        // happens only on the first call.
        hotModuleProvider.request(hotModuleProvider.getPageUrl(), 0, null);
        if (firstLoad) {
            RequestParams params = new RequestParams();
            // start_first is 1 when AppConfig reports the hot ad version changed, otherwise 0.
            params.put("start_first", AppConfig.isHotAdVersionChanged() ? 1 : 0);
            params.put("channel", AppConfig.getChannel());
            params.put("ypsafe", AppConfig.getDeviceId());
            popAdProvider.request("home-popAd.html", 0, params);
            firstLoad = false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        hotModuleProvider = new HotModuleProvider();
        return hotModuleProvider;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }

        // Marks the first completed load. resetTimer restarts the countdown after every load that
        // ends while the page is shown, so a reload comes 3 minutes after the latest data; a page
        // away or paused starts it when it is shown again.
        notLoaded = false;
        if (isResumed() && isPageVisible()) {
            resetTimer();
        }
        // Replaces rather than appends, so each reload shows only the latest module list.
        hotAdapter.replaceAll(hotModuleProvider.getModules());
        // The parent home page is told that this page's content changed, but only when the parent
        // is a HomePageFragment.
        if (getParentFragment() != null && getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getParentFragment()).onCurrentFragmentChanged(this);
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created once and reused; tabEntity must already be set by initIntentData, because its
        // bar end color is passed in.
        if (hotAdapter == null) {
            hotAdapter = new HotPageAdapter(tabEntity.getBarEndColor());
        }
        return hotAdapter;
    }

    @Override
    protected void handleRefresh() {
        HashMap<String, String> params = new HashMap<>();
        // Logs the refresh with the tab's zone key, then reloads through lazyLoad, so a pull
        // refresh also sends the pop-up ad request if it has not been sent yet.
        params.put("zone_key", tabEntity.getZoneKey());
        AnalyticsUtil.trackEventWithParams("hot_all_refresh", params);

        lazyLoad();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {

        return new RecyclerView.ItemDecoration() {

            // Gaps converted once from 4, 16 and 18 dp to pixels when the decoration is created.
            final int smallGap = DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 4.0F);
            final int largeGap = DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 16.0F);
            final int rowGap = DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 18.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int viewType = hotAdapter.getItemViewType(position);
                // Only the live items laid out two per row get offsets
                if (viewType != 8 && viewType != 9) {
                    return;
                }

                HotModule module = (HotModule) hotAdapter.getItem(position);

                if (module == null) {
                    return;
                }

                // Offsets use the item's index among the live entries of its own module, not its
                // adapter position.
                applyOffset(outRect, module.getLivePositionInModule());
            }

            private void applyOffset(Rect rect, int position) {
                // Even indices sit in the left column, with 16 dp on the outer side and 4 dp
                // toward the middle; odd indices mirror this. Indices 0 and 1 form the first row
                // and get no top gap. For example, index 3 gets left 4 dp, right 16 dp and top 18
                // dp.
                if (position % 2 == 0) {
                    rect.right = smallGap;
                    rect.left = largeGap;
                } else {
                    rect.right = largeGap;
                    rect.left = smallGap;
                }
                rect.top = position < 2 ? 0 : rowGap;
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, so the live items decorated below fall two per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        return layoutManager;
    }

    @Override
    protected int getRefreshMode() {
        return 0;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Reads the tab entity that newInstance stored in the arguments.
        tabEntity = getArguments().getParcelable(TAB_INFO_KEY);
    }

    public static HotFragment newInstance(HomeTabEntity tabData) {
        HotFragment fragment = new HotFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAB_INFO_KEY, tabData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The timer and adapter follow visibility; setActive skips the adapter while it is still
        // null, since this may be called before views exist.
        setActive(isVisibleToUser);
    }

    private boolean isPageVisible() {
        // The page counts as visible only when both it and its parent are marked visible to the
        // user; with no parent it is never visible.
        return getParentFragment() != null
                && getParentFragment().getUserVisibleHint()
                && getUserVisibleHint();
    }

    private void resetTimer() {
        // Stopping first discards any pending countdown, so the next reload comes a full three
        // minutes after the latest load.
        stopTimer();
        startTimer();
    }

    // Reloads the page after a delay once the first load has completed
    private void startTimer() {
        // Does nothing before the first load or while a timer is pending. Each timer fires once on
        // the main thread; the next one starts from onLastPageReached after that reload completes.
        if (!notLoaded && refreshTimer == null) {
            refreshTimer = Observable.timer(REFRESH_DELAY_MINUTES, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long l) {
                            lazyLoad();
                        }
                    });
        }
    }

    private void stopTimer() {
        DisposableUtil.dispose(refreshTimer);
        // Clearing the field lets startTimer create a new timer.
        refreshTimer = null;
    }

    private void setActive(boolean value) {
        // Activation also needs the first load done, which startTimer checks; the adapter is told
        // it is visible or invisible either way.
        if (value) {
            startTimer();
            if (hotAdapter != null) {
                hotAdapter.onVisible();
            }
        } else {
            stopTimer();
            if (hotAdapter != null) {
                hotAdapter.onInvisible();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setPageTitle("热门");
    }

    @Override
    public void onPause() {
        super.onPause();

        // A showing ad dialog pauses with the fragment and resumes in onResume.
        if (adDisplayDialog != null && adDisplayDialog.isShowing()) {
            adDisplayDialog.pauseAd();
        }

        setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adDisplayDialog != null && adDisplayDialog.isShowing()) {
            adDisplayDialog.resumeAd();
        }

        // Resuming reactivates only when the page is visible to the user, so a hidden tab stays
        // inactive.
        if (isPageVisible()) {
            setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer keeps it from calling lazyLoad after destruction; unregister pairs
        // with the register in onCreate.
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when the parent switches tabs; selection reactivates only if this page's own hint is
     * visible, while deselection always deactivates.
     */
    public void onTabSelected(boolean selected) {
        if (selected) {
            if (getUserVisibleHint()) {
                setActive(true);
            }
        } else {
            setActive(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountState countState) {
        // A disabled count resets unreadCount to 0 whatever count it carries.
        if (countState.isEnabled()) {
            unreadCount = countState.getCount();
        } else {
            unreadCount = 0;
        }

        // Once the new-user dialog has been shown, events change nothing further, including the ad
        // display dialog.
        if (dialogAd != null && dialogAd.wasShown()) {
            return;
        }

        // With a positive count, a disabled state lets the new-user dialog show now and an enabled
        // one holds it back; a count of 0 leaves it as it is.
        if (dialogAd != null && !dialogAd.isShowing()) {
            if (countState.getCount() > 0) {
                if (!countState.isEnabled()) {
                    dialogAd.setAllowShow(true);
                    dialogAd.tryShow();
                } else {
                    dialogAd.setAllowShow(false);
                }
            }
        }

        // The ad display dialog is held back while counting is enabled; otherwise it is allowed
        // again, and shown if ready when the stored preference says the hot ad should show next.
        if (adDisplayDialog != null && !adDisplayDialog.isShowing()) {
            if (countState.isEnabled()) {
                adDisplayDialog.setShouldShow(false);
            } else {
                adDisplayDialog.setShouldShow(true);
                if (SharedPreferencesUtil.getNextShowHotAd()) {
                    adDisplayDialog.showIfReady();
                }
            }
        }
    }

    /**
     * Null until a successful pop-up ad response builds the dialog.
     */
    public AdDisplayDialog getAdDialog() {
        return adDisplayDialog;
    }

    public void showAdDialog() {
        if (adDisplayDialog != null) {
            // A ready ad is shown at once; otherwise the provider's stored ad is bound again when
            // it has one.
            if (adDisplayDialog.isAdReady()) {
                adDisplayDialog.showIfReady();
            } else {
                if (popAdProvider.hasData()) {
                    adDisplayDialog.bindAd(popAdProvider.getPopAd(), HotFragment.this);
                }
            }
        }
    }

    public void scrollToTopAndRefresh() {
        // Ignored until the first load completes or while views are missing; otherwise it jumps to
        // the top, shows the refresh spinner and reloads.
        if (notLoaded) {
            return;
        }
        if (recyclerView == null || refreshLayout == null) {
            return;
        }

        recyclerView.scrollToPosition(0);

        refreshLayout.setRefreshing(true);
        lazyLoad();
    }
}
