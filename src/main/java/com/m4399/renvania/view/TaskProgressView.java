/*
 * Draws a horizontal bar split into equal rounded segments, one per task. The first progress
 * segments use the filled color and the rest a light gray. setSegmentProgress stores the counts
 * and invalidates, and each onDraw then rebuilds the segment rectangles from the current width and
 * height before painting them. Colors and corner radius come from the TaskProgressView attributes.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

/**
 * Task progress view.
 */
public class TaskProgressView extends View {

    private Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height used when the parent gives an AT_MOST limit, such as for wrap_content.
     */
    private int defaultHeight = DensityUtil.dip2px(getContext(), 5.0F);
    private float segmentWidth;
    private RectF[] segments;
    /**
     * Horizontal space between neighbouring segments; none is added before the first segment or
     * after the last.
     */
    private float segmentGap = DensityUtil.dip2px(getContext(), 2.0F);
    private int filledColor;
    private int cornerRadius;
    private int progress;
    private int segmentCount;
    private int remainingCount;

    public TaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Read style information from XML configuration.
     *
     * @param attrs XML configuration information.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TaskProgressView);
        filledColor = a.getColor(0, Color.parseColor("#EAC67F"));
        cornerRadius = a.getDimensionPixelSize(1, DensityUtil.dip2px(getContext(), 2.5f));

        filledPaint.setColor(filledColor);
        emptyPaint.setColor(Color.parseColor("#E5E5E5"));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilt on every draw so the segments follow the current size without a separate
        // size-change hook.
        computeSegments();

        // Until setSegmentProgress is first called, segmentCount is 0, which gives an empty array,
        // so nothing is drawn.
        if (segments == null || segments.length == 0) {
            return;
        }
        for (int i = 0; i < segments.length; i++) {
            RectF rect = segments[i];
            // With progress 2 and 4 segments, indices 0 and 1 are filled; a progress above the
            // count fills all of them.
            if (i < progress) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, filledPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, emptyPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY and UNSPECIFIED keep the given height, and the width always takes the spec size.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Compute segment rectangles.
     */
    private void computeSegments() {
        segments = new RectF[segmentCount];
        // The gaps are taken out of the width before it is split: with width 100 px, 4 segments
        // and a 2 px gap, each segment is (100 - 3 * 2) / 4 = 23.5 px, spanning 0-23.5, 25.5-49,
        // 51-74.5 and 76.5-100.
        segmentWidth = (getWidth() - (segmentCount - 1) * segmentGap) / segmentCount;
        float left = 0.0f;
        for (int i = 0; i < segments.length; i++) {
            RectF rectF = new RectF(left, 0, left + segmentWidth, getHeight());
            segments[i] = rectF;
            left = rectF.right + segmentGap;
        }
    }

    /**
     * @param segmentCount   The amount of tasks.
     * @param progressRemain The amount of finished tasks.
     */
    public void setSegmentProgress(int segmentCount, int progressRemain) {
        // A count of zero or less becomes 1, so once this has run computeSegments never divides by
        // zero.
        if (segmentCount <= 0) segmentCount = 1;
        this.segmentCount = segmentCount;
        this.progress = progressRemain;
        // Clamped at 0 below when progress exceeds the count.
        this.remainingCount = segmentCount - progress;
        if (this.remainingCount < 0)
            this.remainingCount = 0;
        invalidate();
    }
}
