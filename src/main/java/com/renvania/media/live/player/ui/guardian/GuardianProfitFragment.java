/*
 * Shows a paged list of the user's past guardian earnings with pull-to-refresh and load-more. A
 * GuardianProfitHistoryObserver created in initData receives each response; its success and
 * failure callbacks end the cycle through finishSuccess or finishFailure, after which
 * handleSuccess copies the observer's list into GuardianProfitAdapter. The first page is requested
 * with no parameters, while later pages send the startKey the observer holds, and the observer's
 * has-more flag is what isParentVisibleToUser reports. A customised empty view with an image and a
 * note appears when there is no history.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.GuardianProfitHistoryObserver;
import com.renvania.media.live.adapter2.GuardianProfitAdapter;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.Map;

public class GuardianProfitFragment extends RecyclerRefreshFragment {

    private GuardianProfitHistoryObserver historyObserver;

    /**
     * Built once in initData; both request paths pass this same instance, so it carries startKey
     * and the has-more flag from one page to the next.
     */
    private void initHistoryObserver() {
        historyObserver = new GuardianProfitHistoryObserver() {
            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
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
        // The cast assumes the base class returns an EmptyHolder.
        EmptyHolder emptyHolder = (EmptyHolder) super.createEmptyViewHolder();
        emptyHolder.setEmptyImage(R2.drawable.m4399_ypsdk_png_guardian_profit_history_empty);
        emptyHolder.setEmptyNote("暂无历史收益");
        emptyHolder.setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new GuardianProfitAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_profit_history;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // An empty map requests the first page; no startKey is sent, so the list starts over.
        Map<String, String> map = new HashMap<>();
        loadData(LiveManager.getInstance().getApiService().getGuardianProfitHistory(map), historyObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Load-more appends to the rows already shown, while a refresh replaces them, so pulling
        // down after paging drops the extra pages.
        if (isLoadingMore()) {
            ((GuardianProfitAdapter) adapter).addAll(historyObserver.getGuardianProfitList());
        } else {
            ((GuardianProfitAdapter) adapter).replaceAll(historyObserver.getGuardianProfitList());
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first lazy load goes through onRefresh, the same path as a pull-down.
        onRefresh();
    }

    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        Map<String, String> map = new HashMap<>();
        // Sends the key held from the previous response so the request continues after the rows
        // already loaded.
        map.put("startKey",historyObserver.getStartKey());
       loadData(LiveManager.getInstance().getApiService().getGuardianProfitHistory(map),historyObserver);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns false until initData has created the observer, then mirrors its has-more flag.
        if (historyObserver == null){
            return false;
        }
        return historyObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R2.id.title_bar));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initHistoryObserver();
    }
}
