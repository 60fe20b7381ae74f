/*
 * Plain stand-in for MPAndroidChart's Legend (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 * The plain chart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
