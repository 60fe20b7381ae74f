/*
 * Finds the pull-to-refresh view in the fragment's layout, sets its pull modes from the view's
 * type, and turns pull and last-item events into page loads. A pull-down calls handleRefresh and
 * refreshes the last-updated label. Reaching the last item, or pulling up on a view of the other
 * type, calls the subclass's requestNextPage. Its result sets the not-more-content state in both
 * the field and the view. For list and grid types, a pull-up only ends the refresh after a delay.
 * initListeners must run before any method that touches refreshView.
 */
package com.m4399.renvania.controllers;

import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshGridViewHeaderFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.m4399.renvania.R;
import com.m4399.renvania.util.TimeUtils;

/**
 * 支持下拉加载更多的listview嵌入的基类
 */
public abstract class BaseDelayRefreshFragment extends BaseDelayFragment implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<View> {
    private static final String TAG = "PullToRefreshNetworkScrollFragment";

    /**
     * ListView刷新类型
     */
    enum RefreshListType {
        /**
         * The ListView and GridView types take the delayed pull-up path. ListOther requests the
         * next page directly.
         */
        PullRefresh_ListView, PullRefresh_GridView, PullRefresh_ListOther
    }

    /**
     * 刷新控件
     */
    public PullToRefreshBase<?> refreshView;

    /**
     * Set in initListeners and read in onPullUpToRefresh to choose between requesting a page
     * directly and finishing after a delay.
     */
    protected BaseDelayRefreshFragment.RefreshListType refreshType;
    /**
     * 刷新控件中的列表控件
     */
    protected View refreshableView;
    /**
     * 历史刷新的时间
     */
    private long lastUpdatedTime;


    /**
     * 已经显示了没有更多数据
     */
    private boolean isNotMoreContentShown = false;

    public BaseDelayRefreshFragment() {
        super();
        // Starts at construction time. Every later value is set by updateLastUpdatedLabel.
        lastUpdatedTime = System.currentTimeMillis();
    }

    /**
     * @param refreshBase 需要更新最新时间的刷新组件
     */
    private void updateLastUpdatedLabel(PullToRefreshBase<?> refreshBase) {
        // The time is stored even when the fragment has no activity. Only the label text needs an
        // activity, to look up its string resource.
        if (refreshBase != null) {
            lastUpdatedTime = System.currentTimeMillis();
            if (getActivity() != null) {
                String label = getActivity().getString(com.m4399.renvania.R.string.last_updated_label, TimeUtils.formatTime(lastUpdatedTime));
                refreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        }
    }

    /**
     * refreshView is assigned in initListeners, so this must not run before it.
     */
    protected void onRefreshFinished() {
        super.onPageHidden();
        refreshView.onRefreshComplete();
    }

    /**
     * Requires pull_refresh_scrollview in the layout. List and both grid types get the last-item
     * listener and BOTH mode. Any other type may only pull from the start. The header/footer grid
     * counts as a GridView type, so it takes the delayed path in onPullUpToRefresh.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        // ListView 刷新
        refreshView = (PullToRefreshBase<?>) getView()
                .findViewById(R.id.pull_refresh_scrollview);

        // This fragment itself receives both the pull-down and the pull-up callbacks.
        refreshView.setOnRefreshListener(this);
        refreshableView = refreshView.getRefreshableView();

        if (refreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) refreshView)
                    .setOnLastItemVisibleListener(this);
            setBothDirectionsEnabled(true);
            refreshType = BaseDelayRefreshFragment.RefreshListType.PullRefresh_ListView;
        } else if (refreshView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) refreshView)
                    .setOnLastItemVisibleListener(this);
            setBothDirectionsEnabled(true);
            refreshType = RefreshListType.PullRefresh_GridView;
        } else if (refreshView instanceof PullToRefreshGridViewHeaderFooter) {
            ((PullToRefreshGridViewHeaderFooter) refreshView)
                    .setOnLastItemVisibleListener(this);
            setBothDirectionsEnabled(true);
            refreshType = RefreshListType.PullRefresh_GridView;
        } else {
            setBothDirectionsEnabled(false);
            refreshType = BaseDelayRefreshFragment.RefreshListType.PullRefresh_ListOther;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // The label is refreshed at the moment of the pull, before any reload result arrives.
        handleRefresh();
        updateLastUpdatedLabel(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Views of the other type get no last-item callback, so the pull-up asks for the next page
        // itself. A false result marks the end of content.
        if (refreshType == RefreshListType.PullRefresh_ListOther) {
            if (!requestNextPage(this.refreshView, true)) {
                setNotMoreContentShown(true);
            } else {
                setNotMoreContentShown(false);
            }
        } else {
            // 延迟结束
            int delayMillis = 1000;
            if (isNotMoreContentShown) {
                delayMillis = 100;
            }
            // A Handler built with no arguments uses the calling thread's Looper, so this must run
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshFinished();
                }
            }, delayMillis);

        }
    }

    @Override
    public void onLastItemVisible() {
        // Paging is skipped when the view is missing, disabled, or limited to pulling from the
        // start.
        if (refreshView == null
                || refreshView.getMode() == PullToRefreshBase.Mode.DISABLED
                || refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)
            return;

        // A false result means no request was sent, so the not-more-content layout is shown. A
        // true result hides it again.
        if (!requestNextPage(refreshView, true)) {
            setNotMoreContentShown(true);
        } else {
            setNotMoreContentShown(false);
        }
    }

    /**
     * 设置刷新组件的支持刷新模式：上拉与下拉
     *
     * @param enable 是否同时支持上拉与下拉
     */
    public void setBothDirectionsEnabled(boolean enable) {
        // Needs refreshView to be assigned already. initListeners calls this only after its
        // lookup.
        if (enable) {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 设置已到底没有更多数据时的状态
     *
     * @param isNotMoreContent 更新是否显示没有更多数据
     */
    public void setNotMoreContentShown(boolean isNotMoreContent) {
        // Field and view change together. The field also selects the shorter delay in
        // onPullUpToRefresh.
        isNotMoreContentShown = isNotMoreContent;
        refreshView.setIsShowNotMoreContentLayout(isNotMoreContent);
    }

    /**
     * 供子类去请求下一页的方法
     *
     * @param refreshBase          刷新组件
     * @param isPullUpToLoadMore false 当前为下拉刷新行为；true 当前为上拉加载更多行为
     * @return 是否发起了下一页的请求
     */
    protected abstract boolean requestNextPage(PullToRefreshBase<?> refreshBase, boolean isPullUpToLoadMore);
}
