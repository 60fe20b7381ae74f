/*
 * Lists teenage-mode videos in a two-column grid fed by YoungVideoProvider from
 * "video-youngVideo.html", and opens TeenagePlayerActivity for a tapped item. initViews wires the
 * feedback and exit links and checks the stored timeout stamp: a stamp from today opens
 * TeenageSettingActivity with argument 2, and an older stamp is reset to 0. onCreate registers on
 * the EventBus and starts a TeenageUsageMonitor, and onDestroy undoes both. An AppExitEvent of
 * type 1 finishes the host activity, and type 2 re-enables the monitor's counting.
 */
package com.m4399.renvania.controllers.teenage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.VideoGridAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.youngvideo.YoungVideoProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.manager.TeenageUsageMonitor;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ActivityUtil;

import app.ui.click.SingleClickListener;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 青少年模式Fragment
 */

public class TeenageModeFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Created in getAdapter and filled in onLastPageReached from videoDataProvider's list.
     */
    private VideoGridAdapter videoAdapter;
    /**
     * The same object the base class holds as dataProvider, kept with its own type so getVideos
     * can be read.
     */
    private YoungVideoProvider videoDataProvider;
    /**
     * Created and started in onCreate, stopped in onDestroy, and switched back to counting by
     * onEvent on type 2.
     */
    private TeenageUsageMonitor teenageTimeManager;

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.tv_feed_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SuggestActivity.enterActivity(getActivity(), "", "", -1, SuggestActivity.TYPE_RECORD);
            }
        });
        findViewById(R.id.tv_exit).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AnalyticsUtil.trackEvent("teenage_exit_click");
                // Opens the settings screen with argument 1, the same call the time-limit screen's
                // button makes.
                TeenageSettingActivity.enterActivity(getActivity(), 1);
            }
        });

        // a timeout recorded today still locks the mode; an older one is cleared
        long timeOutStamp = SharedPreferencesUtil.getTeenageTimeoutStamp();
        // A stored value of 0 or less means no timeout is recorded, and the check is skipped.
        if (timeOutStamp > 0) {
            // Today's day and year are read before setTime overwrites the calendar with the stamp,
            // so this order is required.
            Calendar currentCalendar = Calendar.getInstance();
            int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = currentCalendar.get(Calendar.YEAR);
            currentCalendar.setTime(new Date(timeOutStamp));
            int timeOutDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
            int timeOutYear = currentCalendar.get(Calendar.YEAR);
            // The year is compared as well, so the same day-of-year in an earlier year does not
            // count. Example: a stamp from 23:50 yesterday fails the match and is cleared, while
            // one from this morning keeps the mode locked.
            if (currentDay == timeOutDay && currentYear == timeOutYear) {
                TeenageSettingActivity.enterActivity(getActivity(), 2);
            } else {
                SharedPreferencesUtil.teenageUseTimeout(0L);
            }
        }

    }

    @Override
    protected void loadData() {
        // loadData, lazyLoad and handleRefresh all request the first page at offset 0.
        dataProvider.request("video-youngVideo.html", 0);
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Sends the request itself with the given params, instead of only adding to them.
        dataProvider.request("video-youngVideo.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        videoDataProvider = new YoungVideoProvider();
        return videoDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // While loading more, the new videos are appended; otherwise they replace the whole list,
        // as after a refresh.
        if (isLoadingMore()) {
            videoAdapter.addAll(videoDataProvider.getVideos());
        } else {
            videoAdapter.replaceAll(videoDataProvider.getVideos());
        }

        if (videoDataProvider.getVideos() == null || videoDataProvider.getVideos().isEmpty()) {
            hideEmpty();
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoAdapter = new VideoGridAdapter(getActivity());
        return videoAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(8f, 8f, true);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, spaced by the decoration above.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        teenageTimeManager = new TeenageUsageMonitor();
        teenageTimeManager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (teenageTimeManager != null) {
            teenageTimeManager.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent event) {
        // Events can arrive while the host is being torn down; returning early keeps finish and
        // the monitor from being used then.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (event.getType() == 1) {
            getActivity().finish();
        } else if (event.getType() == 2) {
            teenageTimeManager.enableCounting();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped item's path, name and picture URL become the player's intent extras.
        Video item = videoAdapter.getItem(position);
        TeenagePlayerActivity.enterActivity(getActivity(), item.getVideoPath(), item.getVideoName(), item.getPictureURL());
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.v_title_bg);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_teenage_mode;
    }
}
