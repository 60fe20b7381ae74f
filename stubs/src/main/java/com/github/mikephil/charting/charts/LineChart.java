/*
 * Plain stand-in for MPAndroidChart's LineChart (the library is not served here and its renderer
 * is not rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment). It keeps its data and draws it simply: the left axis' labels and grid,
 * the x labels, each data set as a line with optional circles, the highlight lines and the marker.
 * A touch highlights the nearest highlightable entry and tells the listener. It neither zooms nor
 * animates.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected Description mDescription;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mLeftAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private MarkerView mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawBorders;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLegend = new Legend();
        mDescription = new Description();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** The plain chart does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis can be styled but this stub never draws it, whereas the library draws it
     * beside the content by default.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
    }

    public LineData getData() {
        return mData;
    }

    /** Highlights the entry at x in the given data set and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        LineDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry entry = set == null ? null : entryForX(set, x);
        highlightValue(entry == null ? null : new Highlight(entry.getX(), entry.getY(), dataSetIndex), true);
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    private void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = null;
        if (highlight != null && mData != null) {
            LineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            entry = set == null ? null : entryForX(set, highlight.getX());
        }
        mHighlight = entry == null ? null : highlight;
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, mHighlight);
            }
        }
    }

    /**
     * Only an entry whose x equals the given x exactly matches here; the library looks for the
     * closest entry, so a highlight at an x between entries is dropped in this stub but kept in
     * the library.
     */
    private static Entry entryForX(LineDataSet set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** The data's extent as xMin, xMax, yMin, yMax; null without entries. */
    private float[] dataBounds() {
        float[] bounds = null;
        for (int s = 0; mData != null && s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (bounds == null) {
                    bounds = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                bounds[0] = Math.min(bounds[0], e.getX());
                bounds[1] = Math.max(bounds[1], e.getX());
                bounds[2] = Math.min(bounds[2], e.getY());
                bounds[3] = Math.max(bounds[3], e.getY());
            }
        }
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] bounds = dataBounds();
        if (bounds == null) {
            paint.setColor(0xFFF7BD33);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = mXAxis.axisMinimumFor(bounds[0]);
        float xMax = mXAxis.axisMaximumFor(bounds[1]);
        float yMin = mAxisLeft.axisMinimumFor(bounds[2]);
        float yMax = mAxisLeft.axisMaximumFor(bounds[3]);
        // A flat data range only raises the top by 1 here; the library's axis widens both ends by
        // 1.
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // Only the top gets 10% of the range as headroom here; the library's y axis by default
        // pads both ends by 10% unless a minimum is set.
        yMax += (yMax - yMin) * 0.1f;
        mAxisLeft.computeEntries(yMin, yMax);
        mXAxisRenderer.computeAxis(xMin, xMax, false);

        paint.setTypeface(mAxisLeft.getTypeface());
        paint.setTextSize(mAxisLeft.getTextSize());
        float labelGap = Utils.convertDpToPixel(4f);
        float left = mAxisLeft.isEnabled() ? paint.measureText(mAxisLeft.getLongestLabel()) + labelGap : 0;
        float labelRoom = mXAxis.isEnabled() ? mXAxis.mLabelRotatedHeight + 2 * labelGap : 0;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float pad = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(left + getPaddingLeft(), pad + getPaddingTop() + (xOnTop ? labelRoom : 0),
                pad + getPaddingRight(), getPaddingBottom() + (xOnTop ? pad : labelRoom), getWidth(), getHeight());
        mLeftAxisTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        RectF content = mViewPortHandler.getContentRect();

        drawLeftAxis(canvas, content);
        mXAxisRenderer.renderAxisLabels(canvas);
        if (mDrawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            paint.setStrokeWidth(1f);
            canvas.drawRect(content, paint);
        }
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            drawDataSet(canvas, mData.getDataSetByIndex(s));
        }
        drawHighlight(canvas, content);
    }

    private void drawLeftAxis(Canvas canvas, RectF content) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        float[] positions = new float[mAxisLeft.mEntries.length * 2];
        for (int i = 0; i < mAxisLeft.mEntries.length; i++) {
            positions[i * 2] = 0;
            positions[i * 2 + 1] = mAxisLeft.mEntries[i];
        }
        mLeftAxisTransformer.pointValuesToPixel(positions);
        paint.setStyle(Paint.Style.STROKE);
        if (mAxisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(mAxisLeft.getGridColor());
            paint.setStrokeWidth(mAxisLeft.getGridLineWidth());
            paint.setPathEffect(mAxisLeft.getGridDashPathEffect());
            for (int i = 0; i < mAxisLeft.mEntries.length; i++) {
                canvas.drawLine(content.left, positions[i * 2 + 1], content.right, positions[i * 2 + 1], paint);
            }
            paint.setPathEffect(null);
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mAxisLeft.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < mAxisLeft.mEntries.length; i++) {
            canvas.drawText(mAxisLeft.getFormattedLabel(i), content.left - gap, positions[i * 2 + 1] + paint.getTextSize() / 3, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        float[] points = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            points[i * 2] = set.getEntryForIndex(i).getX();
            points[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        mLeftAxisTransformer.pointValuesToPixel(points);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 2; i + 1 < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i + 1 < points.length; i += 2) {
                // Circles are 4 dp here whatever the data set says; the library's default circle
                // radius is 8 dp.
                canvas.drawCircle(points[i], points[i + 1], Utils.convertDpToPixel(4f), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, RectF content) {
        LineDataSet set = mHighlight == null ? null : mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        float[] point = {mHighlight.getX(), mHighlight.getY()};
        mLeftAxisTransformer.pointValuesToPixel(point);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
        canvas.drawLine(point[0], content.top, point[0], content.bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, point[1], content.right, point[1], paint);
        }
        if (mMarker != null) {
            mMarker.refreshContent(entryForX(set, mHighlight.getX()), mHighlight);
            mMarker.draw(canvas, point[0], point[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Any down, move or up re-highlights the nearest entry here, with no distance limit and no
        // zoom or drag; in the library a tap on the already highlighted entry clears it, and a
        // touch too far from every entry highlights nothing.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            Highlight nearest = nearestHighlight(event.getX(), event.getY());
            boolean changed = nearest == null ? mHighlight != null
                    : mHighlight == null || mHighlight.getX() != nearest.getX() || mHighlight.getDataSetIndex() != nearest.getDataSetIndex();
            if (changed) {
                highlightValue(nearest, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private Highlight nearestHighlight(float touchX, float touchY) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] point = {e.getX(), e.getY()};
                mLeftAxisTransformer.pointValuesToPixel(point);
                float distance = Math.abs(point[0] - touchX) + Math.abs(point[1] - touchY) / 100f;
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }
}
