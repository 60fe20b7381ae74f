package com.m4399.renvania.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.m4399.renvania.R;

/**
 * A page with one pull-to-refresh list (R.id.pull_refresh_scrollview): pulling down reloads it,
 * pulling up or reaching the end asks the page for its next page.
 */
public abstract class BaseListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<View>, PullToRefreshBase.OnLastItemVisibleListener {

    protected PullToRefreshBase<?> pullRefreshView;

    /**
     * The list inside pullRefreshView.
     */
    protected View contentView;

    private boolean lastPage;

    /**
     * Reads the page's arguments from the saved state and the activity intent.
     */
    protected void initData(Bundle savedInstanceState, Intent intent) {
    }

    protected abstract void initView();

    protected abstract void initDataProvider();

    /**
     * Loads the list again from its first page.
     */
    protected void onReload() {
        loadData();
    }

    /**
     * Requests the next page.
     *
     * @return whether a request was sent
     */
    protected boolean onLoadMore(PullToRefreshBase<?> refreshView, boolean isPullDown) {
        return false;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        initData(savedInstanceState, intent);
    }

    @Override
    protected void initViews() {
        pullRefreshView = (PullToRefreshBase<?>) getView().findViewById(R.id.pull_refresh_scrollview);
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshView.setOnRefreshListener(this);
        if (pullRefreshView instanceof PullToRefreshAdapterViewBase) {
            ((PullToRefreshAdapterViewBase<?>) pullRefreshView).setOnLastItemVisibleListener(this);
        }
        contentView = pullRefreshView.getRefreshableView();
        initView();
    }

    @Override
    protected void initData() {
        initDataProvider();
    }

    @Override
    protected void handleRefresh() {
        onReload();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        onReload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        if (lastPage || !onLoadMore(refreshView, false)) {
            finishRefresh();
        }
    }

    @Override
    public void onLastItemVisible() {
        if (!lastPage) {
            onLoadMore(pullRefreshView, false);
        }
    }

    /**
     * Marks whether the list has reached its last page; the list then shows it has no more.
     */
    protected void setLastPage(boolean isLastPage) {
        lastPage = isLastPage;
        pullRefreshView.setIsShowNotMoreContentLayout(isLastPage);
    }

    protected void finishRefresh() {
        if (pullRefreshView != null) {
            pullRefreshView.onRefreshComplete();
        }
    }

    protected void showNetworkError() {
        showNetworkAnomaly();
    }
}
