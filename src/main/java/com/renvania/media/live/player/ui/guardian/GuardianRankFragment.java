/*
 * Shows a pull-to-refresh list of an anchor's guardians, requested for the uid held by LiveManager
 * and paged in both directions. initData creates one shared observer. handleRefresh asks for the
 * first page with only anchor_uid, and tryLazyLoad adds the startKey kept from the previous
 * response. On success handleSuccess appends or replaces the adapter rows, and on a refresh only
 * it also updates the header tip with the guardian count.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.GuardianRankObserver;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.GuardianValidAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 有效守护界面
 *
 */
public class GuardianRankFragment extends RecyclerRefreshFragment {

    /**
     * Shared by every request and null until initData runs. It holds the rows, the count, the
     * start key and the has-more flag of the latest response.
     */
    private GuardianRankObserver guardianRankObserver;
    /**
     * Header tip. It changes only after a refresh, never after a load-more.
     */
    private ColourTextView rankTipText;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_valid;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new GuardianValidAdapter();
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder emptyHolder = (EmptyHolder) super.createEmptyViewHolder();
        emptyHolder.setEmptyImage(R2.drawable.m4399_ypsdk_png_guardian_log_empty);
        emptyHolder.setEmptyNote("暂无守护");
        emptyHolder.setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    private void createRankObserver() {
        // Forwards each outcome to the base class, failure to finishFailure and success to
        // finishSuccess, after the observer's own handling.
        guardianRankObserver = new GuardianRankObserver() {

            @Override
            protected void onFailure(int state, String message) {
                super.onFailure(state, message);
                finishFailure();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                finishSuccess();
            }
        };
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        Map<String, String> param = new HashMap<>();
        // The current user's uid is sent as anchor_uid on both refresh and load-more, so the list
        // is this user's own guardians.
        param.put("anchor_uid", LiveManager.getInstance().getUid());
        loadData(LiveManager.getInstance().getApiService().getGuardianRank(param), guardianRankObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // Stops before touching the adapter or the tip if the activity is already gone.
        if (ActivityUtil.isContextDestroyed(getActivity())) return;
        if (isLoadingMore()) {
            ((GuardianValidAdapter) adapter).addAll(guardianRankObserver.getGuardianRankInfoList());
        } else {
            ((GuardianValidAdapter) adapter).replaceAll(guardianRankObserver.getGuardianRankInfoList());
            // The tip shows only when the refreshed list has rows. For a count of 8 it reads 当前 8
            // 人守护, with the 8 drawn in the primary colour.
            if (adapter.getDataSize() > 0) {
                rankTipText.setColourText("当前 "+guardianRankObserver.getCount()+" 人守护", R2.Colors.renvania_framework_primary_color, new String[]{""+guardianRankObserver.getCount()});
                rankTipText.setVisibility(View.VISIBLE);
            } else {
                rankTipText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        onRefresh();
    }

    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        Map<String, String> param = new HashMap<>();
        param.put("anchor_uid", LiveManager.getInstance().getUid());
        // The startKey from the last response marks where the next page starts.
        param.put("startKey", guardianRankObserver.getStartKey());
        loadData(LiveManager.getInstance().getApiService().getGuardianRank(param), guardianRankObserver);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns false before initData has created the observer. After that it mirrors the
        // has-more flag of the last response.
        if (guardianRankObserver == null) return false;
        return guardianRankObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        rankTipText = (ColourTextView) findViewById(R2.id.tv_guardian_tip);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createRankObserver();
    }
}
