/*
 * Load-more footer item whose layout holds three views: loading, failure and end. Each show method
 * makes one of them visible, or none of them for DEFAULT. Tapping the failure view retries. It
 * sets LOADING, so the loading view replaces the failure view, and then it calls the listener
 * directly.
 */
package com.renvania.framework.refresh.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppResources;

import io.reactivex.annotations.NonNull;

public class LoadMoreHolder extends LoadMoreHolderBase {

    private View loadingView;
    private View failView;
    private View endView;

    public LoadMoreHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static LoadMoreHolder create(@NonNull ViewGroup parent, LoadMoreListener listener) {
        // The listener is attached right after construction, so the failure-view click handler
        // finds it in place.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.renvania_framework_refresh_load_more, parent, false);
        LoadMoreHolder holder = new LoadMoreHolder(parent.getContext(), itemView);
        holder.setLoadMoreListener(listener);
        return holder;
    }

    @Override
    protected void initView() {
        loadingView = findViewById(AppResources.IdRes.loading_view);
        failView = findViewById(AppResources.IdRes.load_fail_view);
        endView = findViewById(AppResources.IdRes.load_end_view);

        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is set before calling the listener, so the loading view is already
                // showing while the request runs.
                setStatus(LoadMoreStatus.LOADING);
                if (getLoadMoreListener() != null) {
                    getLoadMoreListener().onLoadMore();

                }
            }
        });
    }

    @Override
    protected void showDefault() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
    }

    @Override
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
    }

    @Override
    protected void showFailure() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        endView.setVisibility(View.GONE);
    }

    @Override
    protected void showEnd() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        endView.setVisibility(View.VISIBLE);
    }

}
