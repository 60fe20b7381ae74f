/*
 * Draws dividers between RecyclerView items. getItemOffsets reserves dividerSize pixels to the
 * right of each child when orientation is 0, or below it otherwise. onDraw then paints the divider
 * drawable into that gap through drawVertical or drawHorizontal. Both draw passes walk the
 * attached children, map each one to its adapter position, and skip any position ruled out by
 * drawLastDivider, skipLastDivider or the excluded-position set. The padding fields only shorten a
 * divider along its length; they never change the reserved gap.
 */
package com.renvania.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.config.AppResources;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When null, getItemOffsets reserves no space and onDraw draws nothing; the constructors
     * always set a ColorDrawable and setDivider takes a non-null drawable.
     */
    private Drawable divider;
    /**
     * Thickness in pixels of both the reserved gap and the painted divider, read from a dimension
     * resource or, after setDivider, from the drawable's intrinsic height.
     */
    private int dividerSize;
    /**
     * 0 gives vertical dividers to the right of each child; any other value gives horizontal
     * dividers below each child.
     */
    private int orientation;
    /**
     * Extra insets on top of the parent's own padding: top and bottom shorten vertical dividers,
     * left and right shorten horizontal ones, and only when the parent clips to padding.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    /**
     * Scratch rect that getDecoratedBoundsWithMargins refills for every child, so a draw pass
     * allocates no new rects.
     */
    private final Rect bounds = new Rect();
    /**
     * When false, the item at the last adapter position gets no divider, and with skipLastDivider
     * set the one before it is skipped too.
     */
    private boolean drawLastDivider = true;
    /**
     * When true, the last adapter position never gets a divider, whatever drawLastDivider says.
     */
    private boolean skipLastDivider = false;
    /**
     * Adapter positions that never get a divider; it is created empty in the main constructor, so
     * it is never null.
     */
    private Set<Integer> excludedPositions;

    public DividerItemDecoration(Context context) {
        // 1 selects horizontal dividers below each item, in the framework's default colour and
        // size.
        this(context, 1);
    }

    public DividerItemDecoration(Context context, int orientation) {
        this(context, AppResources.ColorRes.renvania_framework_divider_line_color, AppResources.DimenRes.renvania_framework_divider, orientation);
    }

    public void setSkipLastDivider(boolean skip){
        this.skipLastDivider = skip;
    }

    public DividerItemDecoration(Context context, @ColorRes int dividerColor, @DimenRes int dividerSize, int orientation) {
        this(context.getResources(), dividerColor, dividerSize, orientation);
    }

    public DividerItemDecoration(Resources resources, @ColorRes int dividerColor, @DimenRes int dividerSize, int orientation) {
        // getColor(int) resolves the colour without a theme, and getDimensionPixelSize rounds the
        // dimension to whole pixels.
        this.divider = new ColorDrawable(resources.getColor(dividerColor));
        this.dividerSize = resources.getDimensionPixelSize(dividerSize);
        this.orientation = orientation;
        this.excludedPositions = new HashSet<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // orientation 0: dividers to the right of each child
        if (this.orientation == 0) {
            // Only the trailing edge is inset, so every child gets the gap, including the last one
            // and excluded positions, whose gap is left unpainted.
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // We can't draw dividers until we know the RecyclerView!
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        if (orientation == 0) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        // Vertical dividers span the parent's height minus its padding and the extra top and
        // bottom insets; clipToPadding is not consulted here.
        final int top = parent.getPaddingTop() + paddingTop;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingBottom;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //最后一个child没有分割线
            int position = parent.getChildAdapterPosition(child);
            // Example with 10 items and drawLastDivider false: position 9 is skipped, and position
            // 8 as well when skipLastDivider is set.
            if (!drawLastDivider) {
                if ((skipLastDivider && position + 2 == parent.getAdapter().getItemCount())
                        || (position + 1) == parent.getAdapter().getItemCount())
                    continue;
            }
            // With 10 items this skips position 9 even when drawLastDivider is true.
            if(skipLastDivider && (position + 1 == parent.getAdapter().getItemCount())){
                continue;
            }
            if (excludedPositions.size() > 0 && excludedPositions.contains(position)) {
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, bounds);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin, inside the dividerSize gap
            // reserved by getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // save and restore keep the clipRect below from carrying over into the rest of the
        // RecyclerView's drawing.
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft() + paddingLeft;
            right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);
            if (!drawLastDivider) {
                if ((skipLastDivider && position + 2 == parent.getAdapter().getItemCount())
                        || (position + 1) == parent.getAdapter().getItemCount())
                    continue;
            }
            if(skipLastDivider && (position + 1 == parent.getAdapter().getItemCount())){
                continue;
            }
            if (excludedPositions.size() > 0 && excludedPositions.contains(position)) {
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the last dividerSize pixels of the decorated bounds, which is the
            // gap from getItemOffsets, and follows the child's vertical translation during item
            // animations. Example: bounds.bottom 300, translationY 0 and dividerSize 2 give top
            // 298 and bottom 300.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Positions add up across calls, and duplicates collapse in the set.
     */
    public void addExcludedPositions(Integer... positions) {
        this.excludedPositions.addAll(Arrays.asList(positions));
    }

    public void setLeftPadding(int left) {
        this.paddingLeft = left;
    }

    public void setRightPadding(int right) {
        this.paddingRight = right;
    }

    public void setTopPadding(int top) {
        this.paddingTop = top;
    }

    public void setBottomPadding(int bottom) {
        this.paddingBottom = bottom;
    }

    public void setDivider(@NonNull Drawable drawable) {
        divider = drawable;
        // The intrinsic height becomes the thickness in both orientations, replacing the
        // dimension-resource size.
        dividerSize = divider.getIntrinsicHeight();
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }
}
