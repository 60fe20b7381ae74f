/*
 * Builds a RecyclerView list on top of the provider-driven page fragment. initViews sets the
 * layout manager, an optional decoration and the subclass adapter, enables load-more binding in
 * the two load-more modes, and adds an optional header. The loadingMore flag is raised in bind
 * when the provider reports more pages, and is cleared on success or error. onSuccess picks the
 * adapter footer state before the base class hides loading and checks emptiness, which here means
 * zero adapter items.
 */
package com.m4399.renvania.controllers.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.renvania.framework.widget.DividerItemDecoration;

import org.json.JSONObject;

/**
 * 基础下拉刷新列表控制器
 */

public abstract class BasePullToRefreshRecyclerFragment extends BasePageDataFragment implements BaseRecyclerAdapter.LoadMoreBinder,
        BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener {

    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<?> adapter;

    /**
     * True from bind starting a next-page load until the following onSuccess or onError.
     */
    protected boolean loadingMore = false;

    /* Adapter abstract methods *************************************************************** */
    protected abstract BaseRecyclerAdapter getAdapter();

    /**
     * Zero means no header; createHeaderView inflates only positive ids.
     */
    protected int getHeaderLayoutId() {
        return 0;
    }

    protected RecyclerViewHolder createHeaderView() {
        if (getHeaderLayoutId() > 0) {
            return RecyclerViewHolder.createFromLayout(getActivity(), recyclerView, getHeaderLayoutId());
        }
        return null;
    }

    /**
     * Null by default, so initViews adds no decoration unless a subclass supplies one.
     */
    protected RecyclerView.ItemDecoration createItemDecoration(){
        return null;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * In the two modes with load-more enabled, the divider after the last item is not drawn.
     */
    protected RecyclerView.ItemDecoration createDivider() {
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        if (getRefreshMode() == MODE_PULL_REFRESH_AND_LOAD_MORE
                || getRefreshMode() == MODE_LOAD_MORE) {
            ((DividerItemDecoration) dividerItemDecoration).setDrawLastDivider(false);
        }
        return dividerItemDecoration;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_base_pull_to_refresh;
    }

    @Override
    protected void initViews() {
        // Runs after the view exists, since it reads getView; getAdapter must return a non-null
        // adapter, because it is used immediately.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if(itemDecoration != null){
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Only these two modes get a load-more footer that calls back into bind.
        if (getRefreshMode() == MODE_LOAD_MORE||
                getRefreshMode() == MODE_PULL_REFRESH_AND_LOAD_MORE) {
            adapter.setLoadMoreEnabled(true);
            adapter.setLoadMoreBinder(this);
        }
        RecyclerViewHolder header = createHeaderView();
        if (header != null) {
            adapter.setHeaderHolder(header);
        }
        recyclerView.setAdapter(adapter);
        // A zero change duration makes item updates redraw at once instead of crossfading.
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
        // The base class first hides the spinner and may show the anomaly view; then a pending
        // load-more is ended with the footer's error state.
        super.onError(error, content, status, response);

        if (isLoadingMore()) {
            finishLoadingMore();
        }
    }

    @Override
    protected boolean hasLoadedData() {
        if (adapter != null && adapter.getItemCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void bind() {
        // Acts only when the provider reports more pages. It marks loadingMore and builds params
        // carrying the provider's startKey, then hands them to addRequestParams for subclasses to
        // extend.
        if (hasMorePages()) {
            loadingMore = true;

            RequestParams requestParams = new RequestParams();
            requestParams.put("startKey", dataProvider.getStartKey());
            addRequestParams(requestParams);
        }
    }

    protected void addRequestParams(RequestParams requestParams) {

    }

    /**
     * False when no provider was created.
     */
    protected boolean hasMorePages() {
        if (dataProvider != null) {
            return dataProvider.hasMore();
        } else {
            return false;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    protected void refreshAdapter(){
        adapter.setLoadMoreEndSilently();
    }

    /**
     * Clears the flag and switches the footer to its error state.
     */
    protected void finishLoadingMore() {
        loadingMore = false;
        adapter.setLoadMoreError();
    }

    @Override
    public void onSuccess() {
        // With no more pages, the footer ends silently. With more pages, not mid-load, and in a
        // load-more mode, the footer shows its loading state.
        if (!hasMorePages()) {
            refreshAdapter();
        }else{
            if (!isLoadingMore() && ( getRefreshMode() == MODE_PULL_REFRESH_AND_LOAD_MORE||
                    getRefreshMode() == MODE_LOAD_MORE)) {
                adapter.setLoadMoreLoading();
            }
        }

        super.onSuccess();
        // Cleared after super.onSuccess, so onLastPageReached and showEmpty still run while
        // loadingMore is true.
        loadingMore = false;
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_container);
    }

}
