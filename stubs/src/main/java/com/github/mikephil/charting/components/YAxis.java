/*
 * Plain stand-in for MPAndroidChart's YAxis (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
