/*
 * Runs the parent setup, then looks the refresh view up again and repeats the mode choice, adding
 * a branch for PullToRefreshScrollView. A header/footer grid matches no branch here, so the values
 * the parent set for it stay.
 */
package com.m4399.renvania.controllers;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.m4399.renvania.R;

/**
 * “下拉刷新ScrollView”嵌入的基类
 */

public abstract class BasePullToRefreshScrollViewFragment extends BaseDelayRefreshFragment {
	
	@Override
	protected void initListeners() {
		super.initListeners();
		
		refreshView = (PullToRefreshBase<?>) getView().findViewById(R.id.pull_refresh_scrollview);
		
		refreshView.setOnRefreshListener(this);
		refreshableView = refreshView.getRefreshableView();
		
		if (refreshView instanceof PullToRefreshListView) {
			((PullToRefreshListView) refreshView).setOnLastItemVisibleListener(this);
			setBothDirectionsEnabled(true);
			refreshType = RefreshListType.PullRefresh_ListView;
		} else if (refreshView instanceof PullToRefreshGridView) {
			((PullToRefreshGridView) refreshView).setOnLastItemVisibleListener(this);
			setBothDirectionsEnabled(true);
			refreshType = RefreshListType.PullRefresh_GridView;
		} else if (refreshView instanceof PullToRefreshScrollView) {
			// The scroll view gets both directions but the ListOther type, so a pull-up calls
			// requestNextPage directly. The parent alone would allow only pulling from the start.
			setBothDirectionsEnabled(true);
			refreshType = RefreshListType.PullRefresh_ListOther;
		}
	}
	
}
