/*
 * Plain stand-in for MPAndroidChart's FSize (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 * Sizes are not pooled, so recycling one does nothing.
 */
package com.github.mikephil.charting.utils;

public final class FSize {
    public float width;
    public float height;

    private FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    public static void recycleInstance(FSize instance) {
    }
}
