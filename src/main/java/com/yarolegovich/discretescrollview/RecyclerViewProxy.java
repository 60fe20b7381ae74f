package com.yarolegovich.discretescrollview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Thin wrapper that forwards layout operations to a RecyclerView.LayoutManager.
 */
public class f_2 {

    private RecyclerView.LayoutManager a;

    public f_2(@NonNull RecyclerView.LayoutManager layoutManager) {
        this.a = layoutManager;
    }

    public void a(View child) {
        a.attachView(child);
    }

    public void b(View child) {
        a.detachView(child);
    }

    public int c() {
        return a.getItemCount();
    }

    public int d(View child) {
        // Layout params must be MarginLayoutParams or the cast throws. The width is the decorated
        // width plus both horizontal margins, e.g. 100 + 8 + 8 = 116.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return a.getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    public int e(View view) {
        return a.getPosition(view);
    }

    public void f() {
        a.requestLayout();
    }

    /**
     * Detached and scrapped views stay in the recycler for reuse during the same layout pass.
     */
    public void a(View view, RecyclerView.Recycler recycler) {
        a.detachAndScrapView(view, recycler);
    }

    public void b(View view, RecyclerView.Recycler recycler) {
        recycler.recycleView(view);
    }

    public int c(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Same margin rule as the width: decorated height plus top and bottom margins.
        return a.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    public void e() {
        a.removeAllViews();
    }

    public void a(RecyclerView.Recycler recycler) {
        a.detachAndScrapAttachedViews(recycler);
    }

    public void b(RecyclerView.Recycler recycler) {
        a.removeAndRecycleAllViews(recycler);
    }

    public int d() {
        return a.getWidth();
    }

    public int a() {
        return a.getChildCount();
    }

    public int b() {
        return a.getHeight();
    }

    public void c(int dy) {
        a.offsetChildrenVertical(dy);
    }

    /**
     * The view is added and measured but not placed; the caller still has to lay it out with
     * a(View, l, t, r, b).
     */
    public View a(int position, RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(position);
        a.addView(view);
        a.measureChildWithMargins(view, 0, 0);
        return view;
    }

    public void b(int offset) {
        a.offsetChildrenHorizontal(offset);
    }

    public void a(View view, int l, int t, int r, int b) {
        a.layoutDecoratedWithMargins(view, l, t, r, b);
    }

    public View a(int index) {
        return a.getChildAt(index);
    }

    public void a(RecyclerView.SmoothScroller smoothScroller) {
        a.startSmoothScroll(smoothScroller);
    }

}
