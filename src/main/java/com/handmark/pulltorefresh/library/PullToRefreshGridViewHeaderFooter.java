/*
 * Wraps a grid that can hold header and footer views in a vertical pull-to-refresh view.
 * createRefreshableView hands off to createGridView, which picks a grid subclass by platform
 * level. Both subclasses send setEmptyView to the outer view. The level 9 subclass also passes
 * overscroll movement to OverscrollHelper. isLastItemVisible reads the grid's adapter and child
 * views to decide whether the last item is fully on screen.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.m4399.renvania.pulltorefresh.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class PullToRefreshGridViewHeaderFooter extends PullToRefreshAdapterViewBase {
	/**
	 * Hands off to createGridView, so the choice of grid class and its id are made in one place.
	 */
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	public PullToRefreshGridViewHeaderFooter(Context context) {
		super(context);
	}

	public PullToRefreshGridViewHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridViewHeaderFooter(Context context,
			PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridViewHeaderFooter(Context context,
			PullToRefreshBase.Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	protected final GridViewWithHeaderAndFooter createGridView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter gv;
		// Level 9 and up gets GridViewApi9, whose overScrollBy hook reports overscroll to the
		// outer view. Lower levels get the plain subclass without that hook.
		if (Build.VERSION.SDK_INT >= 9)
			gv = new GridViewApi9(context, attrs);
		else {
			gv = new HeaderFooterGridView(context, attrs);
		}

		// Both branches give the grid the same resource id before it is returned.
		gv.setId(R.id.gridview);
		return gv;
	}

	class HeaderFooterGridView extends GridViewWithHeaderAndFooter
			implements EmptyViewMethodAccessor {
		public HeaderFooterGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Sends the grid's setEmptyView to the outer view, which then decides where the empty view
		 * goes. setEmptyViewInternal below is the only way through to the grid's own
		 * implementation.
		 */
		@Override
		public void setEmptyView(View view) {
			PullToRefreshGridViewHeaderFooter.this.setEmptyView(view);
		}
		
		@Override
		public void setEmptyViewInternal(View view) {
			super.setEmptyView(view);
		}
	}

	@TargetApi(9)
	final class GridViewApi9 extends HeaderFooterGridView {
		public GridViewApi9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The grid's own overscroll result is computed first and returned unchanged. The
			// helper call only passes the deltas and scroll positions on to the outer view.
			boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
					scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshGridViewHeaderFooter.this, deltaX, scrollX, deltaY,
					scrollY, isTouchEvent);

			return returnValue;
		}
	}

	/**
	 * A missing or empty adapter counts as visible. Otherwise the last item must be within the
	 * visible range, and its child's bottom must not pass the grid's bottom. Example: 20 items
	 * give lastItemPosition 19. With the first visible position at 12 and the last at 19,
	 * childIndex is 7, and the result is true only if child 7's bottom is at most the grid's
	 * bottom. A null child leaves the result false.
	 */
	@Override
	public boolean isLastItemVisible() {
		GridViewWithHeaderAndFooter adapterView = (GridViewWithHeaderAndFooter) mRefreshableView;

		boolean result = false;
		Adapter adapter = adapterView.getAdapter();
		// If there is no contents, then we can scroll
		if (null == adapter || adapter.isEmpty()) {
			Log.d("PullToRefresh", "isLastItemVisible. Empty View.");
			result = true;
		} else {
			int lastItemPosition = adapterView.getCount() - 1;
			int lastVisiblePosition = adapterView.getLastVisiblePosition();

			Log.d("PullToRefresh", "isLastItemVisible. Last Item Position: "
					+ lastItemPosition + " Last Visible Pos: "
					+ lastVisiblePosition);

			// The last item only counts as visible once its bottom is inside the grid
			if (lastVisiblePosition >= lastItemPosition) {
				final int childIndex = lastVisiblePosition
						- adapterView.getFirstVisiblePosition();
				final View lastVisibleChild = adapterView.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					result = lastVisibleChild.getBottom() <= adapterView
							.getBottom();
				}
			}
		}

		return result;
	}
}
