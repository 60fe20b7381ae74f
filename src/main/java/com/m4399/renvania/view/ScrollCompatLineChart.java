package com.m4399.renvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.m4399.renvania.util.AnalyticsUtil;

import e.g.a.a.j.q;
import e.g.a.a.k.c_2;
import e.g.a.a.k.k;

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
    protected void k() {
        super.k();
        // Assigned after super.k() returns, so this value of p1 is the one left in place.
        p1 = new q(t, i,
                n1) {
            @Override
            protected void e() {
                String longest = h.t();
                e_4.setTypeface(h.c());
                e_4.setTextSize(h.b());

                // The label width comes from the longest string and the height from the text
                // height of "Q" plus k.a(4f). All four results are rounded to whole numbers before
                // they are stored on h.
                c_2 legendLabelSize = k.b
                        (e_4, longest);
                float labelWidth = legendLabelSize.c;
                float labelHeight = k.a(e_4, "Q")
                        + k.a(4f);
                c_2 res = k
                        .a(labelWidth, labelHeight,
                                h.M
                                        ());
                h.J = Math.round
                        (labelWidth);
                h.K = Math.round
                        (labelHeight);
                h.L = Math.round
                        (res.c);
                h.M = Math.round
                        (res.d);

                // Both size objects are passed here only after their values have been read;
                // neither is used afterwards.
                c_2.a(res);
                c_2.a(legendLabelSize);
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
