/*
 * Sets the AppBarLayout's fling direction from the direction of the last nested pre-scroll.
 * Negative flings from a RecyclerView count as consumed once its first visible item is past
 * position 3.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据滚动方向修正AppBarLayout的fling速度
 */

public class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * Written on every nested pre-scroll: true when the last dy was positive, false for zero or
     * negative.
     */
    private boolean scrollingDown;

    private static final int FLING_CHILD_POSITION_THRESHOLD = 3;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Forces the sign to match the last drag. For example, a fling of 1200 after a pre-scroll
        // with dy -5 becomes -1200; a zero velocity is left unchanged.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        // For a negative fling on a RecyclerView the incoming consumed value is replaced. It
        // becomes true only when rv.getChildAdapterPosition of the first child exceeds 3.
        if (target instanceof RecyclerView && velocityY < 0) {
            consumed = false;
            RecyclerView rv = (RecyclerView) target;
            // 判断RecycleView是否滚动至一定位置
            if (rv.getChildAdapterPosition(rv.getChildAt(0)) > FLING_CHILD_POSITION_THRESHOLD) {
                consumed = true;
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the superclass has handled the pre-scroll, so the next fling sees the
        // direction of this step.
        scrollingDown = dy > 0;
    }
}
