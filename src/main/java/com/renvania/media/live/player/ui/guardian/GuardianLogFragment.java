/*
 * Shows a pull-to-refresh list of guardian log records fetched from the live API service, paging
 * in both directions. initData builds one observer that every request shares. handleRefresh asks
 * for the first page with no cursor, and tryLazyLoad asks for the next page with the end id the
 * observer kept from the last response. On success the observer calls finishSuccess, and
 * handleSuccess then appends the observer's list to the adapter or replaces its contents,
 * depending on isLoadingMore().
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
import com.renvania.media.im.retrofit.observer.GuardianLogObserver;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.GuardianLogAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 守护记录界面
 *
 */
public class GuardianLogFragment extends RecyclerRefreshFragment {

    /**
     * One observer reused by every request. It is created in initData, so it is null until then,
     * and it carries the parsed list, the end id and the has-more flag of the latest response.
     */
    private GuardianLogObserver logObserver;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_log;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new GuardianLogAdapter();
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder emptyHolder = (EmptyHolder) super.createEmptyViewHolder();
        emptyHolder.setEmptyImage(R2.drawable.m4399_ypsdk_png_guardian_log_empty);
        emptyHolder.setEmptyNote("暂无守护");
        emptyHolder.setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    /**
     * Forwards each outcome to the base class, failure to finishFailure and success to
     * finishSuccess, after the observer's own handling has run.
     */
    private void createLogObserver() {
        logObserver = new GuardianLogObserver() {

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
        // An empty map sends no end_id, so this request always starts from the first page.
        Map<String, String> param = new HashMap<>();
        loadData(LiveManager.getInstance().getApiService().getGuardianLog(param), logObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // Stops before touching the adapter if the hosting activity is already gone when the
        // response arrives.
        if (ActivityUtil.isContextDestroyed(getActivity())) return;
        // A load-more appends the new page after the existing rows. A refresh replaces them all,
        // so rows from before the pull do not survive it.
        if (isLoadingMore()) {
            ((GuardianLogAdapter) adapter).addAll(logObserver.getGuardianLogList());
        } else {
            ((GuardianLogAdapter) adapter).replaceAll(logObserver.getGuardianLogList());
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
        // The end id stored from the previous response tells the server where the next page
        // begins.
        param.put("end_id", logObserver.getEndId());
        loadData(LiveManager.getInstance().getApiService().getGuardianLog(param), logObserver);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns false while the observer does not exist yet, before initData has run. After that
        // it mirrors the has-more flag of the last response.
        if (logObserver == null) return false;
        return logObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R2.id.title_bar));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createLogObserver();
    }
}
