/*
 * Draws text with an outline by keeping a second, hidden TextView built from the same attributes,
 * setting its paint to stroke style, and drawing it under this view's own text. Measure, layout,
 * layout params and text are copied from this view to the copy so the two line up. The outline
 * color and width come from the StrokedTextView attributes.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;

/**
 * Stroke TextView.
 */
public class StrokeTextView extends TextView {

    /**
     * Never added to a parent; it is only measured, laid out and drawn by hand from this view's
     * callbacks.
     */
    private TextView strokeView = null;
    private boolean strokeEnabled = true;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        applyStrokeStyle(attrs);
    }

    /**
     * Apply stroke style.
     *
     * @param attrs The configuration in XML.
     */
    private void applyStrokeStyle(AttributeSet attrs) {
        // Initial attribute info.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokedTextView);
        // Index 0 is the stroke color, white when missing; index 1 is the stroke width, 2 pixels
        // when missing.
        int mStrokeColor = a.getColor(0, 0xffffffff);
        float mStrokeWeight = a.getDimension(1, 2);
        a.recycle();

        //Initial stroke info.
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(mStrokeWeight);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(mStrokeColor);
        // Gravity is copied only here, so a later setGravity on this view does not reach the
        // outline.
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            // Drawn first so the filled text from super.onDraw lands on top and only the outer
            // part of the stroke shows.
            strokeView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        strokeView.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence mText = strokeView.getText();
        // Text is synced here rather than in a setText override, so the outline picks up new text
        // on the next measure pass.
        if (mText == null || !mText.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    public void disableStroke() {
        // Takes effect on the next draw, because onDraw checks this flag each time.
        strokeEnabled = false;
    }

    /**
     * Enables the stroke and sets its color.
     *
     * @param color stroke color
     */
    public void setSupportStroke(int color) {
        strokeEnabled = true;
        strokeView.setTextColor(color);
    }
}
