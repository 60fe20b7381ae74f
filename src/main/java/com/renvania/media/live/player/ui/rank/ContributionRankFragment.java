/*
 * Shows one contribution ranking for an anchor, weekly or total, chosen by the rank_type argument,
 * with the anchor taken from anchor_id. Loading follows the pull-to-refresh base. handleRefresh
 * requests the list with those two values, rankObserver ends the refresh with finishSuccess or
 * finishFailure, and handleSuccess replaces the adapter contents with the observer's ranks. Item
 * clicks open the user card through the grandparent LivePlayerTabsFragment. Clicks, refreshes and
 * vertical swipes are reported as events tagged with the ranking type.
 */
package com.renvania.media.live.player.ui.rank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.retrofit.observer.ContributionRankObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.LiveContributeRankAdapter;
import com.renvania.media.live.player.ui.LivePlayerTabsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 贡献榜
 */
public class ContributionRankFragment extends RecyclerRefreshFragment {

    /**
     * 周贡献榜
     */
    public static final int TYPE_WEEK = 0;
    /**
     * 总贡献榜
     */
    public static final int TYPE_TOTAL = 1;

    /**
     * Argument keys read in handleArguments; a missing rank type falls back to TYPE_WEEK.
     */
    public static final String KEY_RANK_TYPE = "rank_type";
    public static final String KEY_ANCHOR_ID = "anchor_id";

    private String anchorId;
    private int rankType;
    private ContributionRankObserver rankObserver;

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        // The cast requires the base class to create an EmptyHolder.
        EmptyHolder emptyHolder = (EmptyHolder) super.createEmptyViewHolder();
        emptyHolder.setEmptyImage(R2.drawable.m4399_ypsdk_png_live_contribute_rank_nodata);
        emptyHolder.setEmptyNote(getString(R2.string.ypsdk_rank_list_empty_tips));
        emptyHolder.setEmptyNoteColor(getResources().getColor(R2.color.renvania_framework_text_secondary_color));

        return emptyHolder;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new LiveContributeRankAdapter();
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.REFRESH;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();

        Map<String, String> params = new HashMap<>();
        params.put("anchorUid", anchorId);
        // TYPE_WEEK sends "week"; any other value, not only TYPE_TOTAL, sends "total".
        params.put("type", rankType == TYPE_WEEK ? "week" : "total");

        // rankObserver is built in initData, so a refresh needs initData to have run first.
        loadData(LiveManager.getInstance().getApiService().getContributionRank(params), rankObserver);
    }

    private void initRankObserver() {
        rankObserver = new ContributionRankObserver() {
            @Override
            protected void onFailure(int code, String message) {

                // A result that arrives after the activity is destroyed neither ends the refresh
                // nor shows a toast.
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;

                finishFailure();
                // Negative codes are treated as no network and get the local text, while others
                // show the server message; for code -1 the toast shows the no-network string.
                mErrorMsg = code < 0 ? getResources().getString(R.string.ypsdk_connect_fail_no_network) : message;
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }

            @Override
            protected void onSuccess() {
                // Only ends the refresh; the list itself is applied in handleSuccess.
                finishSuccess();
            }
        };
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();

        // Ranks from the latest response replace the adapter contents rather than being appended.
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;

        ((LiveContributeRankAdapter) adapter).replaceAll(rankObserver.getRanks());
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // The user card and the mystery click event need the grandparent LivePlayerTabsFragment;
        // the rank click event below is sent in every case.
        if (getParentFragment() != null && getParentFragment().getParentFragment() != null &&
                getParentFragment().getParentFragment() instanceof LivePlayerTabsFragment) {
            String rankFragmentUid = ((LiveContributeRankAdapter) adapter).getItem(position)
                    .getUid();
            String userName = ((LiveContributeRankAdapter) adapter).getItem(position).getUserName();

            ((LivePlayerTabsFragment) getParentFragment().getParentFragment())
                    .showUserCard(rankFragmentUid,
                            userName,
                            rankType == TYPE_WEEK ? "周贡献榜" : "总贡献榜",
                            false);

            HashMap<String, String> hashMaps = new HashMap<>();

            hashMaps.put("source", rankType == TYPE_WEEK ? "rank_week" : "rank_total");

            ListenerUtil.onReceive("livepage_mystery_click", hashMaps);
        }

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("tab", rankType == TYPE_WEEK ? "week" : "total");
        // The event position is 1-based, so position 0 is reported as "No.1".
        hashMap.put("position", "No." + (position + 1));

        ListenerUtil.onReceive("livepage_rank_user_click", hashMap);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("刷新列表", rankType == TYPE_WEEK ? "周贡献榜" : "总贡献榜");

        ListenerUtil.onReceive("livepage_rank_list_refresh", hashMap);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The first lazy load starts a request directly rather than waiting for a pull.
        handleRefresh();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;
            // Read once, when the listener is created.
            float slop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers where the touch began for the check on ACTION_UP.
                        y = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // A vertical move larger than the touch slop between down and up counts as
                        // a scroll; a shorter one, such as a tap, sends nothing.
                        if (Math.abs(event.getY() - y) > slop) {
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("上下滑动列表", rankType == TYPE_WEEK ? "周贡献榜" : "总贡献榜");

                            ListenerUtil.onReceive("livepage_rank_list_roll", hashMap);
                        }

                        break;
                }

                // Returns false so the RecyclerView still handles the touch itself.
                return false;
            }
        });

        // Must run before any refresh, since handleRefresh passes rankObserver to loadData.
        initRankObserver();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        rankType = arguments.getInt(KEY_RANK_TYPE, TYPE_WEEK);
        anchorId = arguments.getString(KEY_ANCHOR_ID);
        // The title follows the same type check: TYPE_WEEK gives the weekly title and any other
        // value the total one.
        setTitle(rankType == TYPE_WEEK ? "周排行榜" : "总排行榜");
    }
}
