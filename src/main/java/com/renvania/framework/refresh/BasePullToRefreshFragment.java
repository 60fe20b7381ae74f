/*
 * Base fragment that links a SwipeRefreshLayout to a refresh and load-more cycle chosen by
 * getMode. initView finds the layout and enables pull-to-refresh only for REFRESH and BOTH. A pull
 * calls onRefresh, which clears the load-more flag and runs handleRefresh, while tryLazyLoad sets
 * that flag for a load-more. Subclasses end either kind of load with finishSuccess or
 * finishFailure, which stop the spinner, run the matching handler and then clear the flag.
 */
package com.renvania.framework.refresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import app.config.AppResources;
import com.renvania.framework.base.BaseFragment;

/**
 * 一个支持下拉刷新和加载更多Fragment的基类
 */
public abstract class BasePullToRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public enum Mode {
        REFRESH, LOAD_MORE, BOTH, DISABLED
    }

    /**
     * True from tryLazyLoad until a finish call or a new pull; it stays set during the handler
     * calls so they can tell a load-more from a refresh.
     */
    private boolean loadingMore;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * 是否正在刷新
     */
    protected final boolean isRefreshing() {
        // Reports false before initRefreshLayout has found the layout, or when no layout id is
        // given.
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    protected final void finishFailure() {
        stopRefreshing();
        handleFailure();

        // Cleared only after handleFailure, so the handler can still see whether the failed load
        // was a load-more.
        loadingMore = false;
    }

    protected final void finishSuccess() {
        stopRefreshing();
        // With the default isParentVisibleToUser returning false, this branch is always taken and
        // load-more is marked ended, unless a subclass overrides that method.
        if (!isParentVisibleToUser()) { // 寄居的Parent隐藏
            onLoadMoreEnd();
        } else if (!isLoadingMore() && (getMode() == Mode.BOTH || getMode() == Mode.LOAD_MORE)) {
            // After a plain refresh, re-enables load-more in modes that have it; skipped when this
            // success ended a load-more.
            resetLoadMoreEnable();
        }
        handleSuccess();

        loadingMore = false;
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    protected abstract Mode getMode();

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        initRefreshLayout();
    }

    protected abstract int getSwipeRefreshLayoutId();

    protected abstract void handleFailure();

    /**
     * 刷新中
     */
    protected abstract void handleRefresh();

    protected abstract void handleSuccess();

    protected abstract void resetLoadMoreEnable();

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadingMore = false;
        handleRefresh();
    }

    /**
     * 触发加载更多数据
     */
    protected void tryLazyLoad() {
        // Only sets the flag that isLoadingMore reports and the finish calls clear; no request is
        // started here.
        loadingMore = true;
    }

    /**
     * 加载更多时，宿主Fragment是否可见
     */
    protected boolean isParentVisibleToUser() {
        // The default of false ends load-more at every trigger and every success; override to
        // allow further pages.
        return false;
    }

    protected void onLoadMoreEnd() {
        // 重写
    }

    protected void initRefreshLayout() {
        // With no id, refreshLayout stays null, so stopRefreshing does nothing and isRefreshing
        // reports false.
        if (getSwipeRefreshLayoutId() <= 0) {
            // SwipeRefreshLayout id未设置，不支持下拉刷新和加载更多
            return;
        }
        Mode mode = getMode();
        // The null check keeps a second initView from looking up and configuring the layout again.
        if ((mode == Mode.REFRESH || mode == Mode.BOTH) && refreshLayout == null) {
            // 支持下拉刷新或者既支持下拉刷新又支持加载更多
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(getSwipeRefreshLayoutId());
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeColors(getResources().getColor(AppResources.ColorRes.renvania_framework_primary_color));
                refreshLayout.setEnabled(true); // 开启下拉刷新
                refreshLayout.setOnRefreshListener(this);
                refreshLayout.setRefreshing(false); // 没有刷新
            }
        } else if ((mode == Mode.DISABLED || mode == Mode.LOAD_MORE) && refreshLayout == null) {
            // 禁止下拉刷新或者仅支持加载更多
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(getSwipeRefreshLayoutId());
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false); // 禁止下拉刷新
            }
        }
    }

    protected final boolean isLoadingMore() {
        return loadingMore;
    }
}
