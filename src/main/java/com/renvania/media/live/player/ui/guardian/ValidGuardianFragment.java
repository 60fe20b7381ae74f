/*
 * Shows the user's lost guardians as a paged list that supports both pull-to-refresh and
 * load-more. handleRefresh requests getGuardianLost with no startKey. tryLazyLoad sends the same
 * request with the startKey from the latest response, and isParentVisibleToUser reports that
 * response's isHasMore. handleSuccess appends rows when loading more, and otherwise replaces them
 * and updates the count label. rankObserver is built in initData and must exist before any
 * request.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.GuardianRankObserver;
import com.renvania.media.live.adapter2.GuardianInvalidAdapter;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.Map;

public class ValidGuardianFragment extends RecyclerRefreshFragment {

    private GuardianRankObserver rankObserver;
    private ColourTextView expiredText;

    private void createRankObserver() {
        // Turns each request outcome into finishSuccess or finishFailure, which lead to
        // handleSuccess or handleFailure.
        rankObserver = new GuardianRankObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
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
    protected AbstractEmptyHolder createEmptyViewHolder() {
        // The cast requires the base class to return an EmptyHolder.
        EmptyHolder holder = (EmptyHolder) super.createEmptyViewHolder();
        holder.setEmptyImage(R2.drawable.m4399_ypsdk_png_guardian_invalid_empty);
        holder.setEmptyNote("暂无失效守护");
        holder.setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return holder;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new GuardianInvalidAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_valid;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        Map<String, String> map = new HashMap<>();
        // The map is empty, so the request carries no startKey.
        loadData(LiveManager.getInstance().getApiService().getGuardianLost(map), rankObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        if (ActivityUtil.isActivityDestroyed(getActivity())) return;
        // Pages that are appended do not touch the label. Only a refresh recomputes it.
        if (isLoadingMore()) {
            ((GuardianInvalidAdapter) adapter).addAll(rankObserver.getGuardianRankInfoList());
        } else {
            ((GuardianInvalidAdapter) adapter).replaceAll(rankObserver.getGuardianRankInfoList());
            if (adapter.getDataSize() > 0) {
                // The label uses rankObserver.getCount() rather than the adapter's row count; for
                // example, a count of 25 gives the number 25 even if only 10 rows are loaded.
                expiredText.setText("已失效 " + rankObserver.getCount() + " 人");
                expiredText.setVisibility(View.VISIBLE);
            } else {
                expiredText.setVisibility(View.GONE);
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
        Map<String, String> map = new HashMap<>();
        // The startKey from the latest response picks up where that response ended.
        map.put("startKey", rankObserver.getStartKey());
        loadData(LiveManager.getInstance().getApiService().getGuardianLost(map), rankObserver);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns false until initData creates rankObserver.
        return rankObserver == null ? false : rankObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        expiredText = (ColourTextView) findViewById(R2.id.tv_guardian_tip);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Creates the observer that every request and isParentVisibleToUser rely on.
        createRankObserver();
    }
}
