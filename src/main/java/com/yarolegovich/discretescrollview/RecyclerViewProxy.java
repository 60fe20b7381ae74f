/*
 * Holds a single LayoutManager and passes child attach, measure, layout, offset, scrap, recycle
 * and smooth-scroll calls through to it, so layout code has one object to call. Most methods are
 * one-line delegations with no state of their own.
 */
package com.yarolegovich.discretescrollview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Thin wrapper that forwards layout operations to a RecyclerView.LayoutManager.
 */
public class RecyclerViewProxy {

    private RecyclerView.LayoutManager layoutManager;

    public RecyclerViewProxy(@NonNull RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void attachView(View child) {
        layoutManager.attachView(child);
    }

    public void detachView(View child) {
        layoutManager.detachView(child);
    }

    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    public int getMeasuredWidthWithMargin(View child) {
        // The cast holds for children added by a LayoutManager, whose RecyclerView.LayoutParams
        // extend MarginLayoutParams; a decorated width of 100 with margins 8 and 12 gives 120.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return layoutManager.getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    public int getPosition(View view) {
        return layoutManager.getPosition(view);
    }

    public void requestLayout() {
        layoutManager.requestLayout();
    }

    public void detachAndScrapView(View view, RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapView(view, recycler);
    }

    public void recycleView(View view, RecyclerView.Recycler recycler) {
        // Goes straight to the recycler rather than the layout manager.
        recycler.recycleView(view);
    }

    public int getMeasuredHeightWithMargin(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // The same sum vertically: a decorated height of 50 plus top 4 and bottom 6 gives 60.
        return layoutManager.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    public void removeAllViews() {
        layoutManager.removeAllViews();
    }

    public void detachAndScrapAttachedViews(RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapAttachedViews(recycler);
    }

    public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
        layoutManager.removeAndRecycleAllViews(recycler);
    }

    public int getWidth() {
        return layoutManager.getWidth();
    }

    public int getChildCount() {
        return layoutManager.getChildCount();
    }

    public int getHeight() {
        return layoutManager.getHeight();
    }

    public void offsetChildrenVertical(int dy) {
        // Moves every attached child by dy pixels; positive values move them down.
        layoutManager.offsetChildrenVertical(dy);
    }

    /**
     * The view is added and measured but not placed; the caller still has to lay it out with
     * layoutDecoratedWithMargins(View, l, t, r, b).
     */
    public View getMeasuredChildForAdapterPosition(int position, RecyclerView.Recycler recycler) {
        // Comes from scrap or cache when possible; otherwise the adapter binds a view for the
        // position.
        View view = recycler.getViewForPosition(position);
        layoutManager.addView(view);
        // With zero used width and height, the child is measured against the full parent size
        // minus padding and decorations.
        layoutManager.measureChildWithMargins(view, 0, 0);
        return view;
    }

    public void offsetChildrenHorizontal(int offset) {
        layoutManager.offsetChildrenHorizontal(offset);
    }

    public void layoutDecoratedWithMargins(View view, int l, int t, int r, int b) {
        layoutManager.layoutDecoratedWithMargins(view, l, t, r, b);
    }

    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }

    /**
     * The scroller needs its target position set before this call.
     */
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        layoutManager.startSmoothScroll(smoothScroller);
    }

}
