/*
 * Wraps an MPAndroidChart line chart, inflated from a layout, that plots one value per DcEntity
 * against that entity's position in the list. The constructor configures the chart, the marker and
 * both axes once. setData then rebuilds the plotted entries and attaches a LineData that holds the
 * styled main data set at index 0 and, for non-empty input, a second plain set. The entries field
 * is shared state: it backs the main data set, and the x-axis formatter reads each label from it,
 * so labels follow whatever setData last stored. highlightIndex and clearHighlight move the marker
 * on data set 0 only.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.DcEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据曲线
 * 直接使用MPAndroidChart封装
 */

public class VideoLineChartView extends FrameLayout {
    /**
     * Looked up in the inflated layout by the constructor; the null checks in the public methods
     * guard it.
     */
    private ScrollCompatLineChart chart;
    /**
     * Entries of the main data set. Each x is the list position and each Entry's data is the
     * entity's date, which the x-axis formatter reads back as the label.
     */
    private List<Entry> entries = new ArrayList<>();
    private XAxis xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;

    public VideoLineChartView(Context context) {
        this(context, null);
    }

    public VideoLineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(getContext(), R.layout.m4399_view_video_line_chart, this);
        chart = (ScrollCompatLineChart) root.findViewById(R.id.line_chart);
        initChart();
    }

    private void initChart() {
        chart.setHardwareAccelerationEnabled(true);
        chart.setDrawBorders(false);
        chart.setScaleEnabled(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getLegend().setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        // An empty string keeps the chart blank, with no placeholder text, until data is set.
        chart.setNoDataText("");

        MarkerView markerView = new MarkerView(getContext(), R.layout.m4399_view_video_data_point_marker) {
            @Override
            public MPPointF getOffset() {
                // Shifting by half the marker's width and height centres it on the highlighted
                // point; a 100x40 marker gets the offset (-50, -20).
                return new MPPointF(-getWidth() / 2, -getHeight() / 2);
            }
        };
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Chart x values are list positions, so x = 2 returns the data of entries.get(2),
                // which is the date that setData stored for the third entity.
                return (String) entries.get((int) value).getData();
            }
        });
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(12f);
        // A granularity of 1 keeps labels on whole positions, matching the integer indices that
        // the formatter looks up.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        // Forcing exactly three labels spreads them evenly across the x range; setXAxisLabelCount
        // can replace this later.
        xAxis.setLabelCount(3, true);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        // Adds a small margin in x units on both ends, so the first and last points do not sit on
        // the chart edge.
        xAxis.setSpaceMax(0.01f);
        xAxis.setSpaceMin(0.01f);

        leftAxis = chart.getAxisLeft();
        rightAxis = chart.getAxisRight();
        // Only the left axis shows values; the right axis is turned off entirely.
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(12f);
        leftAxis.setLabelCount(6, false);
        // The value axis always starts at zero, whatever the data holds.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#dddddd"));
        leftAxis.setGridLineWidth(0.5f);
        // Dashed grid lines with 2dp dashes and 2dp gaps, converted to pixels for the current
        // screen density.
        leftAxis.enableGridDashedLine(Utils.convertDpToPixel(2f), Utils.convertDpToPixel(2f), 0f);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                // Casting to long drops the fraction, so 12.7 is shown as "12" followed by two
                // spaces.
                return ((long) v) + "  ";
            }
        });
    }

    public void setOnValueSelectedListener(OnChartValueSelectedListener listener) {
        // A null listener is ignored, so this method cannot remove a listener that is already set.
        if (chart != null && listener != null) {
            chart.setOnChartValueSelectedListener(listener);
        }
    }

    /**
     * Styles the main data set; only the scrollable flag changes the result.
     */
    private void styleDataSet(LineDataSet dataSet, boolean scrollable) {
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setColor(Color.parseColor("#fdb300"));
        dataSet.setLineWidth(0.5f); //折线的粗细
        // When scrollable, the highlight line is transparent, so a value can still be selected but
        // no line is drawn; otherwise the highlight uses the line colour.
        int highlightColor = scrollable ? Color.TRANSPARENT : Color.parseColor("#fdb300");
        dataSet.setHighLightColor(highlightColor);
        dataSet.setHighlightLineWidth(2f);
    }

    /**
     * Adds a second, unstyled data set on the same x positions. Highlighting is disabled on it, so
     * selections and highlightIndex land on the main set only.
     */
    private void fillLineData(LineData data,final List<DcEntity> entities) {
        // A null or empty list adds nothing. An empty list passed to setData therefore leaves the
        // chart with one data set that has no entries.
        if (entities==null||entities.size()<1){
            return;
        }

        List<Entry> algorithm_entries = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
           DcEntity entity = entities.get(i);
            // The first point is fixed at 6 and each later point uses the entity's line value, so
            // values 3, 8, 5 yield the points (0, 6), (1, 8), (2, 5).
            algorithm_entries.add(new Entry(i, (float) (i == 0 ? 6 : (entity.getLineValue())),""));
        }
        LineDataSet dataSet = new LineDataSet(algorithm_entries, "");
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setHighlightEnabled(false);
        dataSet.setHighLightColor(Color.TRANSPARENT);
        data.addDataSet(dataSet);
    }

    /**
     * Rebuilds all chart data from entities; with refresh false, the caller decides when to
     * redraw.
     */
    public void setData(final List<DcEntity> entities, boolean refresh, boolean scrollable) {
        // Null input returns before entries is touched, so the chart keeps its previous data.
        if (entities == null) {
            return;
        }
        // The same list object is cleared and refilled, so the formatter always reads the current
        // entries.
        if (entries.size() > 0){
            entries.clear();
        }
        for (int i = 0; i < entities.size(); i++) {
            DcEntity entity = entities.get(i);
            entries.add(new Entry(i, (float) entity.getLineValue(), entity.getDate()));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        styleDataSet(dataSet, scrollable);
        LineData data = new LineData(dataSet);
        // The main set is added first so it stays at index 0, the set that highlightIndex targets.
        fillLineData(data,entities);
        chart.setData(data);
        if (refresh) {
            // 渲染刷新
            chart.invalidate();
        }
    }

    /**
     * 根据ＵＩ标记高亮值的位置
     *
     * @param index
     */
    public void highlightIndex(int index) {
        // Selects the point at x = index. Any exception is caught and printed, so a failure here
        // does not reach the caller.
        if (chart != null) {
            try {
                // 只在第一个数据集上高亮
                chart.highlightValue((float) index, 0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消高亮
     */
    public void clearHighlight() {
        if (chart != null) {
            // The cast picks the Highlight overload; passing null clears the current selection and
            // its marker.
            chart.highlightValue((Highlight) null);
        }
    }

    /**
     * 设置Ｘ轴标签的数量
     * @param XLabelCount
     * @param force
     */
    public void setXAxisLabelCount(int XLabelCount, boolean force){
        if (xAxis == null){
            return;
        }
        // Replaces the three forced labels set in initChart.
        xAxis.setLabelCount(XLabelCount, force);
    }


    public void setChartScrollable(boolean scroll) {
        if (chart == null) {
            return;
        }
        chart.setScrollLocked(scroll);
    }
}
