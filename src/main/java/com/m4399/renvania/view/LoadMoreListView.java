/*
 * Adds a load-more footer to a ListView: when a scroll the user drives reaches the last row, the
 * footer switches to its loading view and the listener is called once. The internal scroll
 * listener does this and first forwards every event to any listener given to setOnScrollListener.
 * Three flags share the work: loading blocks repeat requests until finishLoading or
 * resetLoadState, noMore blocks them until resetLoadState, and footerEnabled only keeps the footer
 * from being shown. The footer holds a loading view and an end view, swapped by the show methods.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class LoadMoreListView extends ListView {
    protected static final String TAG = LoadMoreListView.class.getSimpleName();

    /**
     * Checked only by showFooter; hideFooter works regardless.
     */
    private boolean footerEnabled = true;
    private boolean noMore;
    private boolean loading;

    private OnListLoadMoreListener loadMoreListener;
    private AbsListView.OnScrollListener scrollListener;
    private AbsListView.OnScrollListener internalScrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            //forward to external scroll listener
            if(scrollListener != null) {
                // The outside listener sees each event before the load check runs.
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // Every row, footer included, is on screen. If the first child starts at or below the
            // top, the list is unscrolled and the footer is hidden; otherwise the end view is
            // shown instead of loading.
            if (visibleItemCount == totalItemCount) {
                if(LoadMoreListView.this.getChildAt(0) != null) {
                    if(LoadMoreListView.this.getChildAt(0).getTop() >= 0) {
                        hideFooter();
                    }else {
                        showEndView();
                    }
                }
            } else {
                // Example: first 10, 6 visible, 16 total gives 16 >= 16, so the last row is in
                // view and a load starts unless one is running or noMore is set.
                if (!loading && !noMore && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                    //check scrolling
                    if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        //load more
                        showLoadingFooter();
                        // Set before the callback, so a listener that calls finishLoading
                        // synchronously inside onLoadMore leaves loading false.
                        loading = true;
                        if (LoadMoreListView.this.loadMoreListener != null) {
                            LoadMoreListView.this.loadMoreListener.onLoadMore();
                        }
                    }
                }
            }

        }

        // 记录当前在ScrollView中的滑动状态
        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Holds 0, SCROLL_STATE_IDLE, until the first change, so a programmatic scroll with no
            // touch or fling never starts a load.
            this.scrollState = scrollState;

            //forward to external scroll listener
            if(scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

    };


    private View footerView;

    private View endView;

    private View loadingView;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    private void showFooter() {
        if(footerEnabled) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingFooter() {
        showFooter();
        //若正在显示 end view，则切换为 loading view
        if(loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);

        }
        hideEndView();
    }

    public void showEndView() {
        showFooter();
        if(endView.getVisibility() == View.GONE) {
            // 如果 loading view 正显示则切换为 end view
            endView.setVisibility(View.VISIBLE);
        }
        hideLoadingView();
    }

    public void hideLoadingView() {
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideEndView() {
        if(endView.getVisibility() == View.VISIBLE) {
            endView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the end view and footer are both shown; showEndView at once re-shows the
     * footer when enabled, with the loading view hidden.
     */
    public void switchFooterToEnd() {
        if(endView.getVisibility() == View.VISIBLE && footerView.getVisibility() == View.VISIBLE) {
            hideFooter();
            showEndView();
        }
    }

    /**
     * Disabling hides the footer at once; enabling shows nothing until a later scroll or state
     * change calls showFooter.
     */
    public void setFooterViewEnable(boolean enable) {
        this.footerEnabled = enable;
        if(!enable) {
            //若无需显示则隐藏
            this.hideFooter();
        }
    }

    public boolean isFooterViewEnable() {
        return footerEnabled;
    }

    /**
     * Clears both flags, so loads can trigger again, e.g. before reloading from the first page.
     */
    public void resetLoadState() {
        noMore = false;
        loading = false;
        hideFooter();
    }

    public void finishLoading() {
        // 停止加载更多
        loading = false;
        // 隐藏 footerview
        hideFooter();
    }

    /**
     * Blocks further loads until resetLoadState, and shows the end view if footers are enabled.
     */
    public void setNoMoreData() {
        noMore = true;
        showEndView();
    }

    /**
     * Leaves noMore unchanged, unlike resetLoadState.
     */
    public void finishAll() {
        finishLoading();
        hideFooter();
    }

    private void initView(Context context) {
        // The footer gets a fixed 45dp height, is added unselectable so it cannot be clicked as a
        // list item, and starts hidden.
        footerView = View.inflate(context, R.layout.m4399_layout_load_more, null);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 45)));
        endView = footerView.findViewById(R.id.load_end_view);
        loadingView = footerView.findViewById(R.id.loading_view);
        addFooterView(footerView, null, false);
        hideFooter();
        // Registered through super because this class overrides setOnScrollListener to store
        // outside listeners instead.
        super.setOnScrollListener(internalScrollListener);
    }

    public void setOnLoadMoreListener(OnListLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        //set the external scroll listener instead
        this.scrollListener = l;
    }

    public interface OnListLoadMoreListener {
        // 事件回调
        void onLoadMore();
    }

}
