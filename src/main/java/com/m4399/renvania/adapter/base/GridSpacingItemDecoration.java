/*
 * Item decoration for a GridLayoutManager that splits the horizontal spacing across columns, puts
 * vertical spacing above every row after the first, and puts optional header spacing above the
 * first row. Full-width rows get no side offsets and their positions are recorded, so later items
 * take their column from their position minus the number of full-width rows before them. That
 * record persists between layout passes until clearIgnored is called.
 */
package com.m4399.renvania.adapter.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.DensityUtil;

import java.util.HashSet;
import java.util.Set;

/**
 *  目标为了给Grid Item加上计算好的padding值
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int verticalSpacing;

    /**
     * 记录占满整行的元素位置
     */
    private Set<Integer> ignoredPositions = new HashSet<>();

    private int headerSpacing;

    public GridSpacingItemDecoration(float horizontalSpacingDp, float verticalSpacingDp) {
        this(horizontalSpacingDp, verticalSpacingDp, 0);
    }

    public GridSpacingItemDecoration(float horizontalSpacingDp, float verticalSpacingDp, float headerSpacingDp) {
        // Needs the context from RenvaNiaApplication, which is set only in the host process.
        this.horizontalSpacing = DensityUtil.dipToPx(RenvaNiaApplication.getContext(), horizontalSpacingDp);
        this.verticalSpacing = DensityUtil.dipToPx(RenvaNiaApplication.getContext(), verticalSpacingDp);
        this.headerSpacing = headerSpacingDp > 0 ? DensityUtil.dipToPx(RenvaNiaApplication.getContext(), headerSpacingDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast throws a ClassCastException for any other kind of layout manager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int position = parent.getChildAdapterPosition(view);
        final int spanCount = gridLayoutManager.getSpanCount();
        final int ignoredBefore = countIgnoredBefore(position);
        if (!isFullSpan(gridLayoutManager, position, view)) {
            // Example: 3 columns and 12 px spacing give column 0 offsets 0 and 8, column 1 offsets
            // 4 and 4, and column 2 offsets 8 and 0, so each gap between columns totals 12 px.
            final int columnNumber = (position - ignoredBefore) % spanCount;
            outRect.left = horizontalSpacing * columnNumber / spanCount;
            outRect.right = horizontalSpacing * (spanCount - 1 - columnNumber) / spanCount;
        } else {
            ignoredPositions.add(position);
        }
        // Items in the first row with no full-width row before them get the header spacing, or no
        // top offset when that spacing is 0; all other items get the vertical spacing.
        if (position < spanCount && ignoredBefore == 0) {
            if (headerSpacing > 0) {
                outRect.top = this.headerSpacing;
            }
        } else {
            outRect.top = verticalSpacing;
        }
    }

    private boolean isFullSpan(GridLayoutManager gridLayoutManager, int position, View view) {
        int itemViewType = gridLayoutManager.getItemViewType(view);
        // 97 and 98 are BaseRecyclerAdapter's header and load-more types; any row whose span size
        // equals the span count is also treated as full width.
        return itemViewType == 97 ||
                itemViewType == 98 ||
                gridLayoutManager.getSpanCount() ==
                        gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
    }

    /**
     * Walks the whole recorded set on every call and counts the positions below the given one.
     */
    private int countIgnoredBefore(int position) {
        int count = 0;
        for (Integer i : ignoredPositions) {
            if (i < position) {
                count++;
            }
        }
        return count;
    }

    /**
     * 清除记录的整行元素位置
     */
    public void clearIgnored() {
        this.ignoredPositions.clear();
    }
}
