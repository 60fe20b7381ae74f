/*
 * Adds scroll-triggered paging to a ListView. A footer holding a loading row and a no-more-data
 * row is attached once, and an internal scroll listener uses each scroll callback to decide
 * whether to show that footer or ask the load-more listener for the next page. The loading and
 * endReached flags gate requests: the host clears loading through onLoadMoreComplete, onLoadAgain
 * or setLoadError, and sets endReached through onLoadMoreEnd. A scroll listener set by the caller
 * is kept aside and called first, so paging keeps working alongside it.
 */
package com.renvania.media.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvania.media.library.R;

/**
 * 带滑动到底部加载更多数据功能的ListView
 */
public class LoadMoreListView extends ListView {

    private OnLoadMoreListener loadMoreListener;
    /**
     * The caller's listener; the list keeps internalScrollListener installed and forwards each
     * callback to this one.
     */
    private AbsListView.OnScrollListener scrollListener;

    private View footerView;
    private FrameLayout footerContent;
    private RelativeLayout loadMoreView;
    private RelativeLayout noMoreDataView;

    /**
     * Last state reported by onScrollStateChanged; a page is requested only while it is not idle.
     */
    private int scrollState;

    private boolean footerEnabled = true;

    /**
     * 是否已没有更多数据，为true时不再拉取，显示没有更多数据的尾视图
     */
    private boolean endReached;

    /**
     * 是否正在加载更多数据
     */
    private boolean loading;

    private AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LoadMoreListView.this.scrollState = scrollState;

            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // Every row, footer included, fits on screen, so there is nothing to page. If the
            // first row starts at or below the top edge, the footer stays hidden; otherwise the
            // no-more-data row is shown.
            if (visibleItemCount == totalItemCount) {
                if (getChildAt(0) == null) return;
                if (getChildAt(0).getTop() >= 0) {
                    hideFooterView();
                } else {
                    showNoMoreDataView();
                }
                return;
            }

            if (loading || endReached) {
                return;
            }

            // Example: first visible 10, 6 visible and 16 in total gives 16 >= 16, so the end is
            // on screen. Requiring a non-idle state keeps a layout pass at rest from starting a
            // load.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (loadMore && scrollState != SCROLL_STATE_IDLE) {
                showLoadMoreView();
                // Set before the callback so that the repeated onScroll calls during the same
                // fling do not request the page again.
                loading = true;

                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        footerView = View.inflate(context, R.layout.m4399_ypsdk_view_listview_load_more_footer_sdk, null);
        noMoreDataView = (RelativeLayout) footerView.findViewById(R.id.rl_noMoreData);
        loadMoreView = (RelativeLayout) footerView.findViewById(R.id.rl_loadMore);
        footerContent = (FrameLayout) footerView.findViewById(R.id.fl_footer_view_content);
        // The footer is not selectable, so taps on it give no item click. Hiding its content
        // instead of removing it keeps the footer attached for the life of the list.
        addFooterView(footerView, null, false);
        hideFooterView();
        // Goes to super because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(internalScrollListener);
    }


    /**
     * 尾视图（加载中和无更多数据状态）是否启用
     */
    public boolean isFooterViewEnable() {
        return footerEnabled;
    }


    /**
     * Disabling also hides the footer at once; while disabled, showFooterView does nothing, so
     * neither row appears.
     */
    public void setFooterViewEnable(boolean enable) {

        footerEnabled = enable;
        if (!enable) hideFooterView();
    }

    private void hideFooterView() {
        footerContent.setVisibility(GONE);
    }

    private void showFooterView() {
        if (footerEnabled) footerContent.setVisibility(VISIBLE);
    }

    private void showLoadMoreView() {
        showFooterView();
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(VISIBLE);
        }
        hideNoMoreDataView();
    }

    public void hideLoadMoreView() {
        if (loadMoreView.getVisibility() == View.VISIBLE) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    public void showNoMoreDataView() {
        showFooterView();
        if (noMoreDataView.getVisibility() == View.GONE) {
            noMoreDataView.setVisibility(VISIBLE);
        }
        hideLoadMoreView();
    }

    public void hideNoMoreDataView() {
        if (noMoreDataView.getVisibility() == VISIBLE)
            noMoreDataView.setVisibility(GONE);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onLoadMoreComplete() {

        loading = false;
        hideFooterView();
    }

    public void onLoadAgain() {
        endReached = false;
        loading = false;
        hideFooterView();
    }

    /**
     * Stops further requests until onLoadAgain clears the flag.
     */
    public void onLoadMoreEnd() {
        endReached = true;
        showNoMoreDataView();
    }

    public void updateNoMoreDataView() {
        if (noMoreDataView.getVisibility() == VISIBLE && footerView.getVisibility() == VISIBLE) {
            hideFooterView();
            showNoMoreDataView();
        }
    }

    /**
     * Clears loading and hides the footer without setting endReached, so the next scroll to the
     * end asks again.
     */
    public void setLoadError() {
        onLoadMoreComplete();
        hideFooterView();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
