/*
 * Lets this text field scroll its own content inside a scrolling parent. Touches go to the field
 * until the content reaches its top or bottom edge, or until a drag passes the touch slop without
 * the content scrolling; after that the parent may take them over. dispatchTouchEvent clears the
 * per-gesture flags on each down. onMeasure computes the scroll limit. onScrollChanged sets the
 * flags, and onTouchEvent reads them to decide whether the parent may intercept.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

/**
 * @Description 解决输入框滚动的逻辑
 */
public class ScrollEditText extends EditText {

    /**
     * Minimum drag distance in pixels, from the platform configuration; only a larger drag can
     * hand a non-scrolling gesture back to the parent.
     */
    private final int touchSlop;
    /**
     * 滚动到边界
     */
    private boolean atScrollEdge = false;
    /**
     * 滚动了
     */
    private boolean hasScrolled = false;
    /**
     * Largest vertical scroll offset. For example, 500px of laid-out text plus 20px of padding in
     * a view measured at 200px gives 320.
     */
    private int maxScroll;

    /**
     * 记录down 时候的Y
     */
    private float downY = 0;


    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // down时状态还原
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared at the start of each gesture so that edge and scroll state from the previous
            // gesture cannot decide this one.
            atScrollEdge = false;
            hasScrolled = false;
            downY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses getLayout(), which is available once super.onMeasure has run.
        maxScroll = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int horizon, int vertical, int oldHorizon, int oldVertical) {
        super.onScrollChanged(horizon, vertical, oldHorizon, oldVertical);

        // Any scroll change marks the gesture as scrolled, even one not caused by touch, and so
        // stops the slop check below from releasing the parent.
        hasScrolled = true;
        // 滚动到最顶端或者最底部恢复ScrollView拦截事件
        if (vertical == maxScroll || vertical == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // Once set, onTouchEvent stops re-asserting the disallow request for the rest of the
            // gesture.
            atScrollEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While not at an edge, every event renews the request that the parent must not intercept.
        if (!atScrollEdge) {
            // 如果非边界滑动，直接由本view处理。
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (downY == 0) {
                downY = event.getRawY();
            }

            // Raw screen coordinates are used, so the view's own content scrolling does not change
            // the measured distance.
            float distance = Math.abs(downY - event.getRawY());

            if (distance > touchSlop) {

                // 不在滑动状态，视为滚动到边界，下次事件将由ScrollView处理。
                if (!hasScrolled) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

            }
        }

        // The editor still handles every event itself, for cursor, selection and content
        // scrolling.
        return super.onTouchEvent(event);
    }
}
