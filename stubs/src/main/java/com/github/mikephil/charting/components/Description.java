/*
 * Plain stand-in for MPAndroidChart's Description (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 * The plain chart draws no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
