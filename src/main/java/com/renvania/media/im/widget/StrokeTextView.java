/*
 * Draws outlined text by keeping a second, unattached TextView whose paint uses STROKE style,
 * drawing it under the normal fill text on each onDraw. That view is not in the hierarchy, so the
 * overrides here copy text, text size, padding, layout params, measure and layout to it by hand.
 * When the start and end gradient colors differ, the fill paint gets a diagonal LinearGradient.
 * The gradient is rebuilt after the view has a measured size.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.media.im.R;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Outline copy that is never added to a parent and is drawn only from onDraw.
     */
    private TextView strokeView;
    //描边的颜色
    private int outerColor;
    //字体填充的颜色
    private int innerColor;
    //描边的厚度，单位像素
    private int strokeSize;

    //是否支持渐变色
    private boolean hasGradient = false;

    /**
     * Null until the runnable posted by updateGradient runs, so the first frames draw without it.
     */
    private LinearGradient gradient;

    private int gradientStartColor;

    private int gradientEndColor;

    /**
     * Posting waits until layout so the measured width and height are real. The gradient runs from
     * the top-left to the bottom-right corner and is mirrored beyond it.
     */
    private void updateGradient() {
        if (hasGradient)
            post(new Runnable() {
                @Override
                public void run() {
                    gradient = new LinearGradient(0, 0, getMeasuredWidth(),
                            getMeasuredHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
                    postInvalidate();
                }
            });
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // These defaults lack an alpha byte, so 0xFFFFFF is fully transparent white.
        innerColor = typedArray.getColor(R.styleable.StrokeTextView_innerColor, 0xFFFFFF);
        outerColor = typedArray.getColor(R.styleable.StrokeTextView_outerColor, 0xFFFFFF);
        // The stroke defaults to 3px.
        strokeSize = typedArray.getDimensionPixelOffset(R.styleable.StrokeTextView_strokeSize, 3);
        gradientStartColor = typedArray.getColor(R.styleable.StrokeTextView_gradientStartColor, 0xffffff);
        gradientEndColor = typedArray.getColor(R.styleable.StrokeTextView_gradientEndColor, 0xffffff);
        // A gradient is used only when the two colors differ; both defaults are equal, so without
        // these attributes there is none.
        if (gradientStartColor != gradientEndColor) {
            hasGradient = true;
        } else {
            hasGradient = false;
        }
        typedArray.recycle();
        // Built from the same attrs so it picks up the same text size, font and padding from XML.
        strokeView = new TextView(context, attrs);
        initStrokeView();
    }

    /**
     * strokeSize stays 0 and the gradient stays off here unless they are set later.
     */
    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        this.innerColor = innerColor;
        this.outerColor = outerColor;
        strokeView = new TextView(context);
        initStrokeView();
    }

    private void initStrokeView() {
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(strokeSize);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(outerColor);
        // Gravity is copied once; later gravity changes are not mirrored.
        strokeView.setGravity(getGravity());
        setTextColor(innerColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateGradient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the fill drawn by super covers its inner half.
        strokeView.draw(canvas);
        if (hasGradient && gradient != null) {
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds as this view so its text lines up with the fill.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = strokeView.getText();
        // Resyncs the outline text if it has drifted, e.g. text set before strokeView existed.
        if (text == null || !text.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        // Measured with the same specs so both views compute the same text layout.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // These setters can run from the superclass constructor before strokeView is assigned,
        // hence the null checks.
        if (strokeView != null) {
            strokeView.setLayoutParams(params);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (strokeView != null) {
            strokeView.setPadding(left, top, right, bottom);
        }
    }

    public void setStrokeSize(int width) {
        strokeSize = width;
        // No redraw is requested here; the new width shows on the next draw.
        strokeView.getPaint().setStrokeWidth(width);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (strokeView != null) {
            strokeView.setText(text, type);
        }
        // A text change posts a new gradient because the measured size may change.
        updateGradient();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (strokeView != null) {
            strokeView.setTextSize(unit, size);
        }
    }
}
