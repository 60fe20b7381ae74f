/*
 * Wires an optional SwipeRefreshLayout according to a mode that subclasses choose by overriding
 * getRefreshMode. In the default and pull-refresh-and-load-more modes, the layout is found by
 * getSwipeRefreshLayoutId, coloured and enabled, and a pull calls handleRefresh. In the
 * pull-refresh and load-more modes, the layout is looked up but disabled, so pulling does nothing.
 * onPageHidden stops the spinner, and subclasses call it when a request ends.
 */
package com.m4399.renvania.controllers.base;

import android.support.v4.widget.SwipeRefreshLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseDelayFragment;

/**
 * 基础下拉刷新
 */

public abstract class BasePullToRefreshFragment extends BaseDelayFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Modes returned by getRefreshMode; subclasses compare against these to decide on swipe and
     * load-more behaviour.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int MODE_PULL_REFRESH_AND_LOAD_MORE = 2;
    public static final int MODE_PULL_REFRESH = 3;

    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void initListeners() {
        switch (getRefreshMode()) {
            case MODE_PULL_REFRESH_AND_LOAD_MORE:
            case MODE_DEFAULT:
                // Binds only once, because the layout is cached in refreshLayout. A subclass
                // returning 0 from getSwipeRefreshLayoutId opts out entirely.
                if (refreshLayout == null && getSwipeRefreshLayoutId() != 0) {
                    refreshLayout = (SwipeRefreshLayout) getView().findViewById(getSwipeRefreshLayoutId());
                    if (refreshLayout != null) {
                        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.m4399youpai_primary_color));
                        refreshLayout.setEnabled(true);
                        refreshLayout.setOnRefreshListener(this);
                        // Starts idle so the spinner only appears after the user pulls.
                        refreshLayout.setRefreshing(false);
                    }
                }
                break;
            case MODE_PULL_REFRESH:
            case MODE_LOAD_MORE:
                if (refreshLayout == null && getSwipeRefreshLayoutId() != 0) {
                    // Looks up the fixed swipe_refresh_layout id, while the non-zero check above
                    // still uses getSwipeRefreshLayoutId.
                    refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(false);
                    }
                }
                break;
        }

    }

    @Override
    public void onPageHidden() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 下拉刷新模式配置
     */
    protected int getRefreshMode() {
        return MODE_DEFAULT;
    }

    /**
     * Override to return 0 when the layout has no swipe-refresh view.
     */
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipe_refresh_layout;
    }

    @Override
    public void onRefresh() {
        handleRefresh();
    }
}
