/*
 * Base for pages whose layout holds a pull-to-refresh list, grid or other scroll view with id
 * pull_refresh_scrollview. initListeners finds that view and registers this fragment as its
 * listener, so it must run before any method that touches mPullRefreshView. Pulling down calls
 * handleRefresh and stamps the last-updated label; reaching the end calls the subclass's
 * onLoadMore, and a false result there switches on the not-more-content layout. The flag set there
 * shortens the delay before a list or grid ends its pull-up state.
 */
package com.m4399.renvania.controllers;

import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.m4399.renvania.R;
import com.m4399.renvania.util.TimeUtil;

/**
 * 封装了下拉刷新和上拉加载的fragment
 */
public abstract class BasePullToRefreshFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<View>, PullToRefreshBase.OnLastItemVisibleListener {

    private static final String TAG = "PullToRefreshNetworkScrollFragment";

    /**
     * Chosen in initListeners from the concrete view class; decides how onPullUpToRefresh behaves.
     */
    private PullRefreshType mPullRefreshType;
    public PullToRefreshBase<?> mPullRefreshView;
    protected View mRefreshView;

    /** 是否显示到到底了 */
    private boolean isNotNore = false;

    /** 最后刷新日期 */
    private long mLastUpdatedDate = System.currentTimeMillis();

    /** 刷新类型 */
    enum PullRefreshType {
        PullRefresh_ListView, PullRefresh_GridView, PullRefresh_ListOther
    }

    /**
     * 显示刷新时间
     * 
     * @param refreshView
     */
    private void showUpdateLabelView(PullToRefreshBase<?> refreshView) {
        if (refreshView != null) {
            // The stored time is reset on every pull-down, so the label shows the moment of this
            // refresh.
            mLastUpdatedDate = System.currentTimeMillis();
            // Without an attached activity the string can't be loaded, so the label is left
            // unchanged.
            if (getActivity() != null) {
                String lastUpdatedLabel = getActivity().getString(R.string.last_updated_label,
                        TimeUtil.getPullToRefreshLastUpdatedLabel(mLastUpdatedDate));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);
            }
        }
    }

    protected void setRefreshCompleted() {
        super.onPageHidden();
        // mPullRefreshView is set in initListeners, so this must not be called before
        // init.
        mPullRefreshView.onRefreshComplete();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        /** 刷新对 */
        mPullRefreshView = (PullToRefreshBase<?>) getView().findViewById(R.id.pull_refresh_scrollview);

        mPullRefreshView.setOnRefreshListener(this);
        mRefreshView = mPullRefreshView.getRefreshableView();

        // Lists and grids also report reaching their last item, which is where they load more;
        // they start in BOTH mode so pulling up is allowed too.
        if (mPullRefreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) mPullRefreshView).setOnLastItemVisibleListener(this);
            // 默认设置为可以上拉下拉，有一些特殊地方需要区分
            setLoadMoreEnable(true);
            mPullRefreshType = PullRefreshType.PullRefresh_ListView;
        } else if (mPullRefreshView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) mPullRefreshView).setOnLastItemVisibleListener(this);
            // 默认设置为可以上拉下拉，有一些特殊地方需要区分
            setLoadMoreEnable(true);
            mPullRefreshType = PullRefreshType.PullRefresh_GridView;
        } else {
            // Other scroll views get no last-item callback, so only pull-down is enabled by
            // default.
            setLoadMoreEnable(false);
            mPullRefreshType = PullRefreshType.PullRefresh_ListOther;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        handleRefresh();
        showUpdateLabelView(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // 内容未填满屏幕的做法
        if (mPullRefreshType == PullRefreshType.PullRefresh_ListOther) {
            // Views without a last-item callback load more directly from the pull-up gesture.
            if (!onLoadMore(mPullRefreshView, true)) {
                setNotMoreContentLayout(true);
            } else {
                setNotMoreContentLayout(false);
            }
        } else {
            // Lists and grids already load in onLastItemVisible, so the pull-up only has to be
            // ended: after 1000 ms, or 100 ms once no more content remains.
            int waitTime = 1000;
            if (isNotNore) {
                waitTime = 100;
            }

            // 延时结束上拉状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshCompleted();
                }
            }, waitTime);

        }
    }

    @Override
    public void onLastItemVisible() {
        // 是可加载更多的情况
        if (mPullRefreshView != null && mPullRefreshView.getMode() != PullToRefreshBase.Mode.DISABLED
                && mPullRefreshView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
            // Reached only when the mode allows pulling from the end; a false return from
            // onLoadMore means no more content, so the not-more layout switches on.
            if (!onLoadMore(mPullRefreshView, true)) {
                setNotMoreContentLayout(true);
            } else {
                setNotMoreContentLayout(false);
            }
        }
    }

    /**
     * 设置加载更多使能
     * 
     * @param enanble
     */
    public void setLoadMoreEnable(boolean enanble) {
        // BOTH allows pull-down refresh and pull-up loading, PULL_FROM_START keeps only pull-down;
        // the mode also gates onLastItemVisible.
        if (enanble) {
            mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 设置内容未更多布局
     * 
     * @param notNore
     */
    public void setNotMoreContentLayout(boolean notNore) {
        // Kept so onPullUpToRefresh can shorten its delay when the end is already reached.
        isNotNore = notNore;
        mPullRefreshView.setIsShowNotMoreContentLayout(notNore);
    }

    /**
     * 上拉加载
     * 
     * @return
     */
    protected abstract boolean onLoadMore(PullToRefreshBase<?> refreshBase, boolean isUpdateUI);
}
