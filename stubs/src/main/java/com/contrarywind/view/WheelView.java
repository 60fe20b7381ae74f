// Stand-in for wheelview (com.contrarywind), which no registry serves; written from the app's
// callers, with only the members they use.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items: the centre row, between two divider lines, is the current item.
 * Dragging or flinging turns the wheel, a tap on a row turns it to that row, and it always settles
 * on a whole item and then tells its OnItemSelectedListener. Cyclic wheels wrap around.
 */
public class WheelView extends View {
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private static final int SETTLE_MILLIS = 200;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    private boolean isCenterLabel = true;
    private boolean isLoop = true;
    private boolean isAlphaGradient;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 7;
    private int initPosition;
    private float totalScrollY;
    private float lastY;
    private float downY;
    private long downTime;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paintOuterText.setColor(0xFFA8A8A8);
        paintCenterText.setColor(0xFF2A2A2A);
        paintIndicator.setColor(0xFFD5D5D5);
        paintIndicator.setStrokeWidth(Math.max(1f, density));
        paintIndicator.setStyle(Paint.Style.STROKE);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrollBy(-velocityY * 0.3f, 600, ACTION.FLING);
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public final void setCurrentItem(int currentItem) {
        cancelAnimation();
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        int selected = initPosition + Math.round(totalScrollY / itemHeight());
        if (isLoop) {
            return ((selected % count) + count) % count;
        }
        return Math.max(0, Math.min(selected, count - 1));
    }

    /** Text size in dp. */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            float px = getContext().getResources().getDisplayMetrics().density * size;
            paintOuterText.setTextSize(px);
            paintCenterText.setTextSize(px);
            requestLayout();
        }
    }

    /**
     * Any non-zero value is kept here, so 0.5 puts rows half a text line apart and they overlap.
     * The wheelview library clamps the multiplier to between 1 and 4.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
        }
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    /** The number of rows shown; an even count shows one more so that there is a centre row. */
    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        itemsVisible = visibleCount;
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void isCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
    }

    public void setAlphaGradient(boolean alphaGradient) {
        isAlphaGradient = alphaGradient;
    }

    public void setTextColorOut(int textColorOut) {
        paintOuterText.setColor(textColorOut);
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenterText.setColor(textColorCenter);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
        return Math.max(1f, lineSpacingMultiplier * (metrics.descent - metrics.ascent));
    }

    private String contentText(int index) {
        Object item = adapter.getItem(index);
        if (item == null) {
            return "";
        }
        if (item instanceof Integer) {
            int value = (Integer) item;
            return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
        }
        return item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < itemsCount(); i++) {
            maxWidth = Math.max(maxWidth, paintCenterText.measureText(contentText(i)));
        }
        if (label != null) {
            maxWidth += paintCenterText.measureText(label);
        }
        int width = (int) (maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight());
        int height = (int) (itemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat, at even spacing and in one text size. The wheelview library instead
     * projects them onto a turning cylinder, so rows shrink and crowd together away from the
     * centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        float textWidth = 0;
        if (count > 0) {
            int base = (int) Math.floor(totalScrollY / itemHeight);
            float offset = totalScrollY - base * itemHeight;
            int half = itemsVisible / 2 + 1;
            Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
            float baseline = -(metrics.ascent + metrics.descent) / 2;
            for (int i = -half; i <= half; i++) {
                int index = initPosition + base + i;
                if (isLoop) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float y = centerY + i * itemHeight - offset;
                boolean center = Math.abs(y - centerY) < itemHeight / 2;
                String text = contentText(index);
                if (label != null && (!isCenterLabel || center)) {
                    text = text + label;
                }
                Paint paint = center ? paintCenterText : paintOuterText;
                int alpha = 255;
                if (isAlphaGradient && !center) {
                    float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
                    alpha = (int) (255 * (1f - distance * 0.8f));
                }
                int oldAlpha = paint.getAlpha();
                paint.setAlpha(alpha);
                canvas.drawText(text, centerX, y + baseline, paint);
                paint.setAlpha(oldAlpha);
                if (center) {
                    textWidth = paint.measureText(text);
                }
            }
        }
        if (dividerType == DividerType.CIRCLE) {
            canvas.drawCircle(centerX, centerY, Math.max(textWidth, itemHeight) / 2 + itemHeight / 4, paintIndicator);
        } else {
            float left = 0;
            float right = getWidth();
            if (dividerType == DividerType.WRAP) {
                left = centerX - textWidth / 2 - itemHeight / 4;
                right = centerX + textWidth / 2 + itemHeight / 4;
            }
            canvas.drawLine(left, top, right, top, paintIndicator);
            canvas.drawLine(left, bottom, right, bottom, paintIndicator);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                lastY = downY = event.getRawY();
                downTime = System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY = clampScroll(totalScrollY + dy);
                invalidate();
                break;
            default:
                if (Math.abs(event.getRawY() - downY) < itemHeight() / 4
                        && System.currentTimeMillis() - downTime < 300) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    scrollBy(rows * itemHeight(), SETTLE_MILLIS, ACTION.CLICK);
                } else {
                    smoothScroll(ACTION.DAGGLE);
                }
                break;
        }
        return true;
    }

    private float clampScroll(float scrollY) {
        if (isLoop || itemsCount() == 0) {
            return scrollY;
        }
        float min = -initPosition * itemHeight();
        float max = (itemsCount() - 1 - initPosition) * itemHeight();
        return Math.max(min, Math.min(max, scrollY));
    }

    private void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void scrollBy(float distance, long duration, final ACTION action) {
        cancelAnimation();
        final ValueAnimator scroll = ValueAnimator.ofFloat(totalScrollY, clampScroll(totalScrollY + distance));
        scroll.setDuration(duration);
        scroll.setInterpolator(new DecelerateInterpolator());
        scroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                totalScrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scroll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == scroll) {
                    animator = null;
                    smoothScroll(action);
                }
            }
        });
        animator = scroll;
        scroll.start();
    }

    /** Turns the wheel onto the nearest whole item, then reports the selection. */
    public void smoothScroll(ACTION action) {
        cancelAnimation();
        float itemHeight = itemHeight();
        float target = clampScroll(Math.round(totalScrollY / itemHeight) * itemHeight);
        if (target == totalScrollY) {
            onItemSelected();
            return;
        }
        final ValueAnimator settle = ValueAnimator.ofFloat(totalScrollY, target);
        settle.setDuration(SETTLE_MILLIS);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                totalScrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == settle) {
                    animator = null;
                    onItemSelected();
                }
            }
        });
        animator = settle;
        settle.start();
    }

    /** Tells the listener which item the wheel has settled on. */
    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            final int current = getCurrentItem();
            // The listener runs on the next pass of the message queue with the index read now. The
            // wheelview library posts it with a 200 ms delay and reads the current item only when
            // it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    onItemSelectedListener.onItemSelected(current);
                }
            });
        }
    }
}
