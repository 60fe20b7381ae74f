package com.m4399.renvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.m4399.renvania.util.AnalyticsUtil;

import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.Utils;

/**
 * Scroll compat line chart.
 * <p>Keeps the parent from intercepting touch events unless scrolling is locked.</p>
 */
public class ScrollCompatLineChart extends LineChart {

    public ScrollCompatLineChart(Context context) {
        super(context);
    }

    public ScrollCompatLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCompatLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean mIsDragging = false;
    private boolean mScrollLocked = false;
    PointF downPoint = new PointF();

    /**
     * Lock the scroll.
     *
     * @param locked True means locked and can't be dragged, false means the opposite.
     */
    public void setScrollLocked(boolean locked) {
        this.mScrollLocked = locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While unlocked, every event asks the parent not to intercept, so drags inside a
        // scrolling parent stay with the chart. When locked, the parent may take the gesture.
        if (!mScrollLocked) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void init() {
        super.init();
        // Assigned after super.init() returns, so this value of mXAxisRenderer is the one left in place.
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis,
                mLeftAxisTransformer) {
            @Override
            protected void computeSize() {
                String longest = mXAxis.getLongestLabel();
                mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
                mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

                // The label width comes from the longest string and the height from the text
                // height of "Q" plus Utils.convertDpToPixel(4f). All four results are rounded to
                // whole numbers before they are stored on mXAxis.
                FSize legendLabelSize = Utils.calcTextSize
                        (mAxisLabelPaint, longest);
                float labelWidth = legendLabelSize.width;
                float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q")
                        + Utils.convertDpToPixel(4f);
                FSize res = Utils
                        .getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight,
                                mXAxis.getLabelRotationAngle
                                        ());
                mXAxis.mLabelWidth = Math.round
                        (labelWidth);
                mXAxis.mLabelHeight = Math.round
                        (labelHeight);
                mXAxis.mLabelRotatedWidth = Math.round
                        (res.width);
                mXAxis.mLabelRotatedHeight = Math.round
                        (res.height);

                // Both size objects are passed here only after their values have been read;
                // neither is used afterwards.
                FSize.recycleInstance(res);
                FSize.recycleInstance(legendLabelSize);
            }
        };
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A locked chart consumes every event without calling super, so no drag, zoom or tap
        // reaches the chart.
        if (mScrollLocked) {
            return true;
        }
        // Track drags and report one once the finger is lifted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any ACTION_MOVE counts as a drag, however small.
                mIsDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    AnalyticsUtil.trackEvent("datacenter_detail_data_drag");
                    // Clearing the flag keeps the event to at most one report per drag.
                    mIsDragging = false;
                }
                if (getScaleX() > 1 && Math.abs(event.getX() - downPoint.x) > 5) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
