/*
 * Adds spacing around RecyclerView items: grid and staggered-grid items get horizontal gaps split
 * across their columns plus row gaps, while linear lists get fixed side margins and gaps between
 * items. Spacing values are converted from dp to pixels once, in the constructor. getItemOffsets
 * finds the item's column from the layout manager and hands the column arithmetic to applyOffsets;
 * includeEdge adds top and bottom space at the list's edges, and skipFirst leaves the first item
 * without offsets and shifts later ones down by one.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import app.feedback.util.ScreenUtils;

/**
 * recycleView 的分割线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    // 若为true 所有的项目留空的空间相等
    // 左边留空= (总列数 - col) * 总空间 /总列数，右边留空 = (col + 1) * 总空间 /总列数
    // 若为false 边界项目左边或者右关边没有留空
    // 左边留空= col * 总空间 /总列数，右边留空 = (总列数 - 1 - col) * 总空间 /总列数
    private boolean evenSpacing = false;

    /**
     * When true the first row also gets top space and every item gets bottom space; when false
     * only rows after the first get top space.
     */
    private boolean includeEdge = false;
    private boolean skipFirst = false;

    public SpaceItemDecoration(Context context, float horizontalSpacingInPx, float verticalSpacingInPx, boolean evenSpacing) {
        // includeEdge follows evenSpacing here, and both spacing values still go through dpToPx in
        // the next constructor.
        this(context, horizontalSpacingInPx, verticalSpacingInPx, evenSpacing, evenSpacing, false);
    }

    /**
     * @param context
     * @param horizontalSpacingInDP 水平间距
     * @param verticalSpacingInDP   垂直间距
     * @param evenSpacing           每列的间距是否均等
     */
    public SpaceItemDecoration(Context context, float horizontalSpacingInDP, float verticalSpacingInDP,
                               boolean evenSpacing, boolean includeEdge, boolean skipFirst) {
        horizontalSpacing = ScreenUtils.dpToPx(context, horizontalSpacingInDP);
        verticalSpacing = ScreenUtils.dpToPx(context, verticalSpacingInDP);

        this.evenSpacing = evenSpacing;
        this.includeEdge = includeEdge;
        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (skipFirst) {
            if (position == 0) {
                return;
            }
            // After skipping the first item, the second is treated as position 0, so it starts the
            // first grid row.
            --position;
        }
        int column = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int totalSpanNum = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Column is the position modulo the span count; position 7 in a 3-span grid lands in
            // column 1.
            column = column % totalSpanNum;
            applyOffsets(outRect, position, column, totalSpanNum);

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int totalSpanNum = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Staggered items take their span index from the layout params, since positions do not
            // map to fixed columns there.
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            applyOffsets(outRect, position, column, totalSpanNum);

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            outRect.left = outRect.right = horizontalSpacing;
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                if (position > 0) {
                    outRect.top = verticalSpacing;
                }
            }
        }
    }

    /**
     * Grid Layout 的 item的位置的偏移
     *
     * @param outRect      位置偏移
     * @param position     item 当前的在 recyclerView 中位置 从0开始计算
     * @param column       第几列
     * @param totalSpanNum 列的总数
     */
    private void applyOffsets(Rect outRect, int position, int column, int totalSpanNum) {
        // Example with 30 px spacing and 3 columns: uneven spacing gives left/right of 0/20, 10/10
        // and 20/0, while even spacing gives 30/10, 20/20 and 10/30; in both cases neighbouring
        // items add up to 30 px between them.
        if (evenSpacing) {
            // 动态计算并更新间隔
            outRect.left = horizontalSpacing * (totalSpanNum - column) / totalSpanNum;
            outRect.right = horizontalSpacing * (column + 1) / totalSpanNum;
        } else {
            // 动态计算并更新间隔
            outRect.left = horizontalSpacing * (column) / totalSpanNum;
            outRect.right = horizontalSpacing * (totalSpanNum - 1 - column) / totalSpanNum;
        }

        if (includeEdge) {
            // The first totalSpanNum positions are treated as the top row.
            if (position < totalSpanNum) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            if (position >= totalSpanNum) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }
}
