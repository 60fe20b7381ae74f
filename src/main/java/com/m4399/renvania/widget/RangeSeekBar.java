/*
 * Lets the user pick a span with two thumbs and mark a position inside it with a third. All three
 * are drawables placed by pixel rects. onSizeChanged puts the left thumb at the start, the right
 * at the end and the middle against the left, and it must run before any drawing or touch
 * handling. A touch picks a thumb on down; once the finger passes the touch slop, each move shifts
 * that thumb by the change in x, clamped so the middle stays between the other two. The listener
 * gets values scaled to max: range values for the outer thumbs and progress for the middle one.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class RangeSeekBar extends View {

    /**
     * 无选中
     */
    private static final int STATE_NONE = 0;
    /**
     * 选中左边控制点
     */
    public static final int STATE_LEFT_THUMB = 1;
    /**
     * 选中右边控制点
     */
    public static final int STATE_RIGHT_THUMB = 1 << 1;
    /**
     * 选中中间的时间段
     */
    public static final int STATE_BAR = 3;

    /**
     * Holds one of the STATE_ constants from the latest down event until the next up or cancel.
     */
    private int touchedTarget; //记录触摸到的控制点

    /**
     * This is the x of the previous touch event and is updated at the end of each event; move
     * offsets are measured from it.
     */
    private int lastX;
    private int downX;
    private int touchSlop; //定义一个最小移动距离
    private Rect leftThumbRect = new Rect(); //左边控制点
    private Rect rightThumbRect = new Rect(); //右边控制点
    private Rect middleThumbRect = new Rect(); //中间位置的控制点（选中的）

    private Drawable leftThumb; //左边控制图
    private Drawable rightThumb; //右边控制图
    private Drawable middleThumb; //中间控制图

    private int thumbTouchPadding; //触控点padding
    private Paint maskPaint; //绘制蒙版
    private Paint selectedPaint; //绘制选中时间区
    private int barHeight; //设置选中时间区域的高度
    private float min; //最小值
    private float max = 1000; //最大值
    private int width; //控件宽度
    private float thumbHalfWidth;
    private int middleTouchPadding; //中间选择区的padding
    private boolean isDragging;//记录是否发生过拖动
    private OnRangeSeekBarChangeListener rangeListener;
    private OnOutOfMinRangeListener minRangeListener;
    /**
     * This is the least pixel gap allowed between the left thumb's right edge and the right
     * thumb's left edge. It is min scaled to the track width.
     */
    private int minRange; //最小范围

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs); //解析控件属性
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        thumbTouchPadding = DensityUtil.dip2px(context, 15.0F);
        middleTouchPadding = DensityUtil.dip2px(context, 20.0F);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        // Drawables are read by position in the styleable array: indices 0, 3 and 2 give the left,
        // right and middle thumbs.
        leftThumb = ta.getDrawable(0);
        rightThumb = ta.getDrawable(3);
        middleThumb = ta.getDrawable(2);
        // The bar height defaults to 4 px.
        barHeight = ta.getDimensionPixelSize(5, 4);
        selectedPaint = new Paint();
        selectedPaint.setColor(ta.getColor(4, getResources().getColor(R.color.m4399youpai_primary_color)));
        maskPaint = new Paint();
        maskPaint.setColor(ta.getColor(1, getResources().getColor(R.color.range_mask_color)));
        ta.recycle();
        // leftThumb is used here without a check, so that drawable must be set in XML. The integer
        // halving drops any odd pixel.
        thumbHalfWidth = leftThumb.getIntrinsicWidth() / 2;
    }

    /**
     * The hit area is the middle thumb widened by the 20 dp padding on both sides, with no
     * vertical padding.
     */
    private boolean isTouchOnMiddleThumb(int x, int y) {
        Rect middleTouchRect = new Rect();
        middleTouchRect.left = middleThumbRect.left - middleTouchPadding;
        middleTouchRect.right = middleThumbRect.right + middleTouchPadding;
        middleTouchRect.top = middleThumbRect.top;
        middleTouchRect.bottom = middleThumbRect.bottom;

        return middleTouchRect.contains(x, y);
    }


    private boolean isTouchOnRightThumb(int x, int y) {
        Rect middleTouchRect = new Rect();
        middleTouchRect.left = rightThumbRect.left - thumbTouchPadding;
        middleTouchRect.right = rightThumbRect.right + thumbTouchPadding;
        middleTouchRect.top = rightThumbRect.top;
        middleTouchRect.bottom = rightThumbRect.bottom;

        return middleTouchRect.contains(x, y);
    }

    //移动右边控制点
    private void moveRightThumb(int offset) {
        rightThumbRect.left += offset;
        rightThumbRect.right += offset;
        // The rect is clamped first to the right edge of the view, then so that one middle-thumb
        // width stays free after the left thumb. The second clamp wins if both apply.
        if (rightThumbRect.right > width) {
            rightThumbRect.right = width;
            rightThumbRect.left = width - rightThumb.getIntrinsicWidth();
        }
        if (rightThumbRect.left < leftThumbRect.right + middleThumb.getIntrinsicWidth()) {
            rightThumbRect.left = leftThumbRect.right + middleThumb.getIntrinsicWidth();
            rightThumbRect.right = rightThumbRect.left + rightThumb.getIntrinsicWidth();
        }
        rightThumb.setBounds(rightThumbRect);
        // When the right thumb reaches the middle thumb, the middle one is pushed left so it stays
        // flush against it.
        if (rightThumbRect.left <= middleThumbRect.right) {
            alignMiddleThumbToRight();
        }
        notifyRangeChanged(STATE_RIGHT_THUMB);
        invalidate(); //刷新
    }

    private void alignMiddleThumbToRight() {
        middleThumbRect.right = rightThumbRect.left;
        middleThumbRect.left = middleThumbRect.right - middleThumb.getIntrinsicWidth();
        middleThumb.setBounds(middleThumbRect);
        notifyProgressChanged();
    }

    private void notifyProgressChanged() {
        if (rangeListener != null) {
            // Computed only when a listener is set. Example: max 1000, width 1000 and three 50 px
            // thumbs leave 850 px, so middle.left 475 gives 500.
            progress = max * (middleThumbRect.left - leftThumb.getIntrinsicWidth()) / (width - leftThumb.getIntrinsicWidth() - rightThumb.getIntrinsicWidth() - middleThumb.getIntrinsicWidth());
            rangeListener.onProgressChanged(progress);
        }
    }

    // 让中间位置控制点贴紧左控制点
    private void snapMiddleThumbToLeft() {
        // Does nothing if the middle thumb is already flush, and notifies no listener.
        if (middleThumbRect.left != leftThumbRect.right) {
            middleThumbRect.left = leftThumbRect.right;
            middleThumbRect.right = middleThumbRect.left + middleThumb.getIntrinsicWidth();
            middleThumb.setBounds(middleThumbRect);
        }
    }

    /**
     * @return 获取最大值
     */
    public float getMax() {
        return max;
    }

    private float progress;
    /**
     * @return 获取中间控制点所在位置值
     */
    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制两边控制点的蒙版
        if (leftThumbRect.left > 0) {
            // A mask covers the track left of the left thumb's centre only after that thumb has
            // moved off 0, and likewise right of the right thumb's centre.
            canvas.drawRect(0, 0, leftThumbRect.left + thumbHalfWidth, leftThumbRect.bottom, maskPaint);
        }
        if (rightThumbRect.right < width) {
            canvas.drawRect(rightThumbRect.right - thumbHalfWidth, 0, width, rightThumbRect.bottom, maskPaint);
        }
        //绘制控制点
        leftThumb.draw(canvas);
        rightThumb.draw(canvas);
        //绘制中间已选的时间区
        canvas.drawRect(leftThumbRect.right, 0, rightThumbRect.left, barHeight, selectedPaint);
        // Two strips of barHeight, one at the top and one at the bottom of the left thumb's
        // height, span the gap between the thumbs. The middle thumb is drawn after them, so it
        // sits on top.
        canvas.drawRect(leftThumbRect.right, leftThumbRect.bottom - barHeight, rightThumbRect.left, leftThumbRect.bottom, selectedPaint);
        middleThumb.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // Thumbs are placed at their intrinsic sizes with top 0, so any earlier drag positions are
        // lost on a size change.
        leftThumbRect.set(0, 0, leftThumb.getIntrinsicWidth(), leftThumb.getIntrinsicHeight());
        rightThumbRect.set(width - rightThumb.getIntrinsicWidth(), 0, width, rightThumb.getIntrinsicHeight());
        middleThumbRect.set(leftThumbRect.right, 0, leftThumbRect.right + middleThumb.getIntrinsicWidth(), middleThumb.getIntrinsicHeight());
        leftThumb.setBounds(leftThumbRect);
        rightThumb.setBounds(rightThumbRect);
        middleThumb.setBounds(middleThumbRect);
        updateMinRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化当前所做动作
                isDragging = false;
                // downX is the reference for the slop check in later moves.
                downX = currentX;
                // The left thumb is tested before the right and middle ones, so where padded hit
                // areas overlap, the left thumb wins.
                if (isTouchOnLeftThumb(currentX, currentY)) {//点击到了左边的图标
                    touchedTarget = STATE_LEFT_THUMB;
                    if (rangeListener != null) {
                        rangeListener.onStartTrackingTouch(touchedTarget);
                    }
                } else if (isTouchOnRightThumb(currentX, currentY)) {//点击到了右边的图标
                    touchedTarget = STATE_RIGHT_THUMB;
                    if (rangeListener != null) {
                        rangeListener.onStartTrackingTouch(touchedTarget);
                    }
                } else if (isTouchOnMiddleThumb(currentX, currentY)) { //点击到了中间区域
                    touchedTarget = STATE_BAR;
                    if (rangeListener != null) {
                        rangeListener.onStartTrackingTouch(touchedTarget);
                    }
                } else {
                    touchedTarget = STATE_NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only once the distance from the down point passes the touch
                // slop. Moves before that shift nothing, but lastX still tracks them.
                if (!isDragging && Math.abs(currentX - downX) > touchSlop) {
                    isDragging = true;
                }

                if (isDragging) {
                    //如果是在点击中移动时，获取到当前move事件到上一move事件的偏移量
                    /**
                     * 根据偏移量移动
                     * 移动中间不能让左边和右边控制点同时移动
                     */
                    switch (touchedTarget) {
                        case STATE_LEFT_THUMB:
                            // For the left thumb the gap change is the negated offset, because
                            // moving left widens the gap; that is why lastX - currentX is passed.
                            if (!canMoveThumbBy(lastX - currentX)) {//不能移动了
                                break;
                            }

                            moveLeftThumb(currentX - lastX);
                            break;
                        case STATE_BAR:
                            // The middle thumb has no min-range check; moveMiddleThumb clamps it
                            // between the outer thumbs.
                            moveMiddleThumb(currentX - lastX);
                            break;
                        case STATE_RIGHT_THUMB:
                            if (!canMoveThumbBy(currentX - lastX)) {
                                break;
                            }
                            moveRightThumb(currentX - lastX);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 初始化当前操作
                isDragging = false;
                // onStopTrackingTouch is sent on every up or cancel, even when no thumb was
                // touched.
                downX = 0;
                touchedTarget = STATE_NONE;
                if (rangeListener != null) {
                    rangeListener.onStopTrackingTouch();
                }
                break;
            default:
                break;
        }

        lastX = currentX; // 记录上一次的移动位置
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Later value computations use the new max, but minRange is only recomputed in onSizeChanged.
     */
    public void setMax(float paramMax) {
        max = paramMax;
    }

    /**
     * min takes effect at the next onSizeChanged, where updateMinRange scales it to pixels.
     */
    public void setMin(float min) {
        this.min = min;
    }

    public void setOnOutOfMinRangeListener(OnOutOfMinRangeListener rangeListener) {
        this.minRangeListener = rangeListener;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * @param paramProgress 0-1
     */
    public void setProgress(float paramProgress) {
        Log.i("asdf", "percent:" + paramProgress);
        // Example: with the left thumb's right edge at 50, the right thumb's left edge at 950, a
        // 50 px middle thumb and input 0.5, this gives 0.5 × 850 = 425, so the middle thumb's left
        // edge goes to 475. No listener is notified.
        progress = paramProgress * (rightThumbRect.left - leftThumbRect.right - middleThumb.getIntrinsicWidth());
        middleThumbRect.left = (int) (leftThumbRect.right + progress);
        // These clamps keep the middle thumb between the outer thumbs for inputs below 0 or above
        // 1.
        if (middleThumbRect.left < leftThumbRect.right) {
            middleThumbRect.left = leftThumbRect.right;
        }
        if (middleThumbRect.left + middleThumb.getIntrinsicWidth() > rightThumbRect.left) {
            middleThumbRect.left = rightThumbRect.left - middleThumb.getIntrinsicWidth();
        }
        middleThumbRect.right = middleThumbRect.left + middleThumb.getIntrinsicWidth();
        middleThumb.setBounds(middleThumbRect);
        invalidate();
    }

    /**
     * Start and stop bracket a touch, onRangeChanged follows moves of the outer thumbs, and
     * onProgressChanged follows moves of the middle thumb.
     */
    public interface OnRangeSeekBarChangeListener {

        /**
         * 进度改变回调
         * @param progress 进度
         */
        void onProgressChanged(float progress);

        void onStartTrackingTouch(int touchedTarget);

        void onStopTrackingTouch();

        void onRangeChanged(int state, float leftValue, float rightValue);
    }

    public interface OnOutOfMinRangeListener {
        void onOutOfMinRange();//超过最小范围了，没法移
    }

    private void notifyRangeChanged(int state) {
        if (rangeListener != null) {
            // Values are computed only when a listener is set, so leftValue and rightValue are not
            // refreshed otherwise.
            computeValues();
            rangeListener.onRangeChanged(state, leftValue, rightValue);
        }
    }

    //移动左边控制图标
    private void moveLeftThumb(int offset) {
        leftThumbRect.left += offset;
        leftThumbRect.right += offset;
        // This mirrors moveRightThumb: the rect is clamped at 0 first, then so that one
        // middle-thumb width stays free before the right thumb.
        if (leftThumbRect.left < 0) {
            leftThumbRect.left = 0;
            leftThumbRect.right = leftThumb.getIntrinsicWidth();
        }
        if (leftThumbRect.right > rightThumbRect.left - middleThumb.getIntrinsicWidth()) {
            leftThumbRect.right = rightThumbRect.left - middleThumb.getIntrinsicWidth();
            leftThumbRect.left = leftThumbRect.right - leftThumb.getIntrinsicWidth();
        }
        leftThumb.setBounds(leftThumbRect);
        // When the left thumb reaches the middle one, the middle thumb is carried along flush with
        // it.
        if (leftThumbRect.right >= middleThumbRect.left) {
            alignMiddleThumbToLeft();
        }
        notifyRangeChanged(STATE_LEFT_THUMB);
        invalidate(); //刷新
    }

    //移动中间控制图标
    private void moveMiddleThumb(int offset) {
        middleThumbRect.left += offset;
        middleThumbRect.right += offset;

        // After shifting by the offset, the thumb is clamped between the outer thumbs. If there is
        // no free room, it ends flush against the right thumb, because that clamp runs last.
        if (middleThumbRect.left < leftThumbRect.right) {
            middleThumbRect.left = leftThumbRect.right;
            middleThumbRect.right = middleThumbRect.left + middleThumb.getIntrinsicWidth();
        }
        if (middleThumbRect.right > rightThumbRect.left) {
            middleThumbRect.right = rightThumbRect.left;
            middleThumbRect.left = middleThumbRect.right - middleThumb.getIntrinsicWidth();
        }
        middleThumb.setBounds(middleThumbRect);
        notifyProgressChanged();
        invalidate();
    }

    private boolean isTouchOnLeftThumb(int x, int y) {
        Rect leftTouchRect = new Rect();
        leftTouchRect.left = leftThumbRect.left - thumbTouchPadding;
        leftTouchRect.right = leftThumbRect.right + thumbTouchPadding;
        leftTouchRect.top = leftThumbRect.top;
        leftTouchRect.bottom = leftThumbRect.bottom;

        return leftTouchRect.contains(x, y);
    }

    private boolean canMoveThumbBy(int i) {
        // The whole step is refused, not shortened, when the resulting gap would be at or below
        // minRange, and the min-range listener is told each time. Example: a gap of 100 with
        // minRange 90 and a right-thumb move of 15 to the left gives 85, so the thumb stays put.
        if (rightThumbRect.left - leftThumbRect.right + i <= minRange) {
            if (minRangeListener != null) {
                minRangeListener.onOutOfMinRange();
            }
            return false;// 左右控制点的距离不能小于最小范围
        }
        return true;
    }

    // 当左边控制点移动超过中间位置控制点时，让中间位置控制点跟着移动，保持和左控制点在一起
    private void alignMiddleThumbToLeft() {
        middleThumbRect.left = leftThumbRect.right;
        middleThumbRect.right = middleThumbRect.left + middleThumb.getIntrinsicWidth();
        middleThumb.setBounds(middleThumbRect);
        notifyProgressChanged();
    }

    public boolean isMiddleAtRightEdge() {
        // True when the middle thumb sits flush against the right thumb.
        return middleThumbRect.right == rightThumbRect.left;
    }

    private float leftValue;
    private float rightValue;
    /**
     * Example: width 1000 with 50 px outer thumbs leaves 900 px; a left-thumb right edge at 50
     * gives 0, and a right-thumb left edge at 950 gives max. Unlike progress, the middle thumb's
     * width is not subtracted here.
     */
    private void computeValues() {
        //计算左控制点数值
        leftValue = max * (leftThumbRect.right - leftThumb.getIntrinsicWidth()) / (width - leftThumb.getIntrinsicWidth() - rightThumb.getIntrinsicWidth());
        //计算右控制点数值
        rightValue = max * (rightThumbRect.left - leftThumb.getIntrinsicWidth()) / (width - leftThumb.getIntrinsicWidth() - rightThumb.getIntrinsicWidth());
    }

    private void updateMinRange() {
        // Example: min 100, max 1000, width 1000 and 50 px outer thumbs give 100 × 900 / 1000 = 90
        // px. The int cast truncates any fraction.
        minRange = (int) (min * (width - leftThumb.getIntrinsicWidth() - rightThumb.getIntrinsicWidth()) / max);
    }
}
