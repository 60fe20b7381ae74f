/*
 * Reuses the pull-to-refresh list fragment unchanged except for the layout it inflates,
 * m4399_fragment_base_pull_to_refresh_with_title.
 */
package com.m4399.renvania.controllers.base;

import com.m4399.renvania.R;

/**
 * 带标题的基础下拉刷新列表控制器
 */

public abstract class BasePullToRefreshRecyclerTitleFragment extends BasePullToRefreshRecyclerFragment{

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_base_pull_to_refresh_with_title;
    }

}
