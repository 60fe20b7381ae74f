/*
 * Fragment base that builds a RecyclerView list on top of the pull-to-refresh base. initView looks
 * up the recycler view, applies the layout manager and any custom decoration, and gives the
 * subclass's adapter click listeners and load-more, empty, header and footer holders. The refresh
 * callbacks of the base become adapter status calls, so the empty row shows loading, error or
 * no-network and the load-more row shows loading, failure or end. The adapter is attached at once
 * when pull-to-refresh is off, and on the first refresh otherwise.
 */
package com.renvania.framework.refresh;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppResources;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreHolderBase;
import com.renvania.framework.refresh.loadmore.LoadMoreListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.widget.DividerItemDecoration;

/**
 * 可下拉刷新或加载更多的RecyclerView Fragment基类
 */
public abstract class RecyclerRefreshFragment extends BasePullToRefreshFragment implements BaseRefreshAdapter.OnItemClickListener, BaseRefreshAdapter.OnItemLongClickListener {

    /**
     * Assigned in initView only if the recycler view is found; the status handlers use it without
     * a null check.
     */
    protected BaseRefreshAdapter<?, ? extends RefreshViewHolder> adapter;
    protected RecyclerView recyclerView;

    @Override
    protected void onLoadMoreEnd() {
        // Requires initView to have found recycler_view, since adapter is only assigned after
        // that.
        adapter.setLoadMoreEnd();
    }

    @Override
    public void onItemClick(View v, int position) {
        // 需要点击事件请重写
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // 需要触摸长按事件请重写
    }

    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        return null;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        if (getMode() == Mode.BOTH || getMode() == Mode.LOAD_MORE) {
            itemDecoration.setDrawLastDivider(false);
        }
        return itemDecoration;
    }

    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder emptyHolder = EmptyHolder.create(recyclerView);
        emptyHolder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button in the empty row starts a refresh just as a pull does.
                onRefresh();
            }
        });
        return emptyHolder;
    }

    protected LoadMoreHolderBase createLoadMoreViewHolder() {
        return LoadMoreHolder.create(recyclerView, new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A trigger that arrives while a load-more is running is ignored; when the host is
                // hidden, the list is marked ended instead of loading.
                if (isParentVisibleToUser()) {
                    if (!isLoadingMore()) {
                        tryLazyLoad();
                    }
                } else {
                    onLoadMoreEnd();
                }
            }
        });
    }

    protected RefreshViewHolder createFooterViewHolder() {
        return null;
    }

    protected RefreshViewHolder createHeaderViewHolder() {
        return null;
    }

    @NonNull
    protected abstract BaseRefreshAdapter getAdapter();

    protected boolean hasItems() {
        // Counts adapter rows, not data, so a header or an empty row alone makes this true; with
        // no data and an empty holder the count is 1.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // Looks in the base fragment's rootView field; without a recycler_view view the list setup
        // is skipped and adapter stays null.
        recyclerView = (RecyclerView) this.rootView.findViewById(AppResources.IdRes.recycler_view);
        if (recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(createLayoutManager(getActivity()));
        RecyclerView.ItemDecoration customItemDecoration = createCustomItemDecoration();
        if (customItemDecoration != null) {
            recyclerView.addItemDecoration(customItemDecoration);
        }

        // getAdapter is called once here; later handlers use the stored reference.
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // The load-more holder is set only in modes that allow load-more, so other modes get no
        // load-more row.
        if (getMode() == Mode.LOAD_MORE || getMode() == Mode.BOTH) {
            adapter.setLoadMoreViewHolder(createLoadMoreViewHolder());
        }
        // The empty, header and footer holders are always set; the default header and footer
        // factories return null, which leaves those rows out.
        adapter.setEmptyViewHolder(createEmptyViewHolder());
        adapter.setHeaderViewHolder(createHeaderViewHolder());
        adapter.setFooterViewHolder(createFooterViewHolder());
        // In REFRESH and BOTH the list stays without an adapter, and shows no rows, until the
        // first refresh.
        if (getMode() == Mode.LOAD_MORE || getMode() == Mode.DISABLED) {
            recyclerView.setAdapter(adapter); // 不需要下拉刷新时可直接设置Adapter
        }
        // A zero change duration makes rebinds from range-change notifications and status updates
        // appear at once.
        recyclerView.getItemAnimator().setChangeDuration(0L);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.renvania_framework_fragment_base_pull_to_refresh_recycler;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return AppResources.IdRes.swipe_refresh_layout;
    }

    @Override
    protected void handleFailure() {
        // Nothing is updated once the host activity is destroyed.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // 刷新数据失败
        adapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getActivity()));
        // isLoadingMore is still set here because finishFailure clears it only after this handler
        // returns.
        if (isLoadingMore()) {
            adapter.setLoadMoreFailure();
        }
    }

    @Override
    protected void handleRefresh() {
        if (recyclerView == null) {
            return;
        }

        // Attaches the adapter on the first refresh when initView did not.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // The empty row shows a loading state, which is visible only while the list has no data.
        adapter.setRefreshLoading();
    }

    @Override
    protected void handleSuccess() {
        // 刷新数据成功
        adapter.setRefreshSuccess();
    }

    @Override
    protected void resetLoadMoreEnable() {
        // Called after a successful refresh to put the load-more row back into LOADING.
        adapter.setLoadMoreLoading();
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Defaults to a vertical list; a grid manager returned by an override gets full-width
        // special rows from the adapter.
        return new LinearLayoutManager(context);
    }
}
