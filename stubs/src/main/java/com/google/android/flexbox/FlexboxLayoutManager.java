// Stand-in for flexbox (com.google.android.flexbox), which no registry serves; written from the
// app's callers, with only the members they use.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a RecyclerView's items out in rows, left to right, starting a new row when the next item
 * does not fit (with FlexWrap.WRAP); each row is placed by the JustifyContent value, and the rows
 * scroll vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Lays out every item on each layout pass and never reads the flex direction, unlike the
     * library, which recycles off-screen views and also lays out columns.
     */
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int verticalOffset;
    private int contentHeight;

    /**
     * The context is ignored; the defaults are row, wrap and flex-start, as in the library.
     */
    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        List<View> line = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = itemWidth(view);
            if (flexWrap != FlexWrap.NOWRAP && !line.isEmpty() && x + width > right) {
                layoutLine(line, x, y, lineHeight);
                line.clear();
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            line.add(view);
            x += width;
            lineHeight = Math.max(lineHeight, itemHeight(view));
        }
        layoutLine(line, x, y, lineHeight);
        contentHeight = y + lineHeight + getPaddingBottom();
        verticalOffset = Math.max(0, Math.min(verticalOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-verticalOffset);
    }

    private int itemWidth(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    /** Places one row; lineEnd is where its last item ends. */
    private void layoutLine(List<View> line, int lineEnd, int top, int lineHeight) {
        int free = Math.max(0, getWidth() - getPaddingRight() - lineEnd);
        int left = getPaddingLeft();
        // Only FLEX_END and CENTER move a row; space-between, space-around and space-evenly are
        // placed as FLEX_START here, unlike the library.
        if (justifyContent == JustifyContent.FLEX_END) {
            left += free;
        } else if (justifyContent == JustifyContent.CENTER) {
            left += free / 2;
        }
        for (View view : line) {
            int width = itemWidth(view);
            layoutDecoratedWithMargins(view, left, top, left + width, top + itemHeight(view));
            left += width;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(verticalOffset + dy, contentHeight - getHeight()));
        int consumed = newOffset - verticalOffset;
        verticalOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
