/*
 * Plain stand-in for MPAndroidChart's AxisBase (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 * It keeps an axis' style and works out its label positions and texts.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected DashPathEffect mGridDashPathEffect;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mCustomAxisMin;
    protected float mAxisMinimum;
    protected float mSpaceMin;
    protected float mSpaceMax;

    /** The values at which labels and grid lines are drawn. */
    public float[] mEntries = new float[0];

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = Utils.convertDpToPixel(width);
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    /** The lower end of the axis for data starting at dataMin. */
    public float axisMinimumFor(float dataMin) {
        // A custom minimum still has the space below subtracted here; the library uses a custom
        // minimum as given and subtracts that space only from the data minimum.
        return (mCustomAxisMin ? mAxisMinimum : dataMin) - mSpaceMin;
    }

    public float axisMaximumFor(float dataMax) {
        return dataMax + mSpaceMax;
    }

    /** Spreads the label values over min..max: evenly when forced, else on round steps. */
    public void computeEntries(float min, float max) {
        int count = mLabelCount;
        float range = Math.abs(max - min);
        // An empty range gives one label at min here; the library gives none.
        if (count <= 1 || range <= 0) {
            mEntries = new float[]{min};
            return;
        }
        if (mForceLabels) {
            mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mEntries[i] = min + range / (count - 1) * i;
            }
            return;
        }
        // Unforced steps start from range / (count - 1), rounded up within their power of ten; the
        // library divides by the label count and rounds to a significant digit, so the labels can
        // differ.
        double step = range / (count - 1);
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        step = Math.ceil(step / magnitude) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            n++;
        }
        mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mEntries[i] = (float) (first + step * i);
        }
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        float value = mEntries[index];
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < mEntries.length; i++) {
            String text = getFormattedLabel(i);
            if (text != null && longest.length() < text.length()) {
                longest = text;
            }
        }
        return longest;
    }
}
