/*
 * Draws text with an outline by keeping a second, hidden TextView whose paint is set to stroke
 * style and which mirrors this view's text, layout params, measure specs and bounds. On each draw
 * the outline label is painted first and this view's fill text is drawn over it, optionally with a
 * diagonal two-colour gradient. The label must be created before setupPaint runs, since every
 * override and setupPaint touch it.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.media.live.player.R;

/**
 * 带描边效果的文本控件
 */
public class StrokeTextView extends TextView {

    private int innerColor;//字体颜色
    private int outerColor;//描边颜色
    private int strokeSize;

    private int gradientStartColor;//渐变开始
    private int gradientEndColor;//渐变结束
    private boolean gradientEnabled;//是否渐变

    /**
     * Off-screen outline copy, never added to a parent; it is only drawn onto this view's canvas.
     */
    private TextView strokeLabel;

    public StrokeTextView(Context context, int strokeColor, int textColor) {
        super(context);
        innerColor = textColor;
        outerColor = strokeColor;
        strokeLabel = new TextView(context);
        setupPaint();
    }

    // 初始化画笔
    private void setupPaint() {
        // The label's own paint is changed, so this view's fill paint keeps its normal style.
        TextPaint tp = strokeLabel.getPaint();
        tp.setStrokeWidth(strokeSize);
        tp.setStyle(Paint.Style.STROKE);// 描边
        strokeLabel.setTextColor(outerColor);
        // Gravity is copied once here, so later gravity changes on this view do not reach the
        // label.
        strokeLabel.setGravity(getGravity());
        setTextColor(innerColor);// 设置字体颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        copyTextToStrokeLabel();
        // Painted before super.onDraw so the fill covers the inner half of each stroke, leaving
        // only the part outside the glyphs visible, e.g. 1.5 px for a stroke size of 3.
        strokeLabel.draw(canvas);
        if (gradientEnabled) {
            // The gradient runs corner to corner across the measured size and mirrors beyond it;
            // it goes only on this view's paint, so the outline keeps its solid colour.
            Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    gradientStartColor,
                    gradientEndColor, Shader.TileMode.MIRROR);
            getPaint().setShader(shader);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the label's bounds in step with this view's so its text lines up with the fill.
        strokeLabel.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text is copied to the outline label here and in onDraw, and postInvalidate then redraws it.
        if (copyTextToStrokeLabel()) {
            postInvalidate();
        }
        // The same specs are passed so both views measure to the same size.
        strokeLabel.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true when the outline label's text differed and was replaced.
     */
    private boolean copyTextToStrokeLabel() {
        CharSequence chsq = strokeLabel.getText();
        // A null label text or any difference by equals triggers a copy.
        if (chsq == null || !chsq.equals(getText())) {
            strokeLabel.setText(getText());
            return true;
        }
        return false;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The label gets the same params object so it sizes like this view.
        strokeLabel.setLayoutParams(params);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //extract the text color
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        innerColor = ta.getColor(R.styleable.StrokeTextView_innerColor, 0xFFFFFFFF);
        outerColor = ta.getColor(R.styleable.StrokeTextView_outerColor, 0xFFFFFFFF);
        // Read in whole pixels; the fallback of 3 is used as pixels without conversion.
        strokeSize = ta.getDimensionPixelOffset(R.styleable.StrokeTextView_strokeSize,3);
        //渐变的开始和结束
        gradientStartColor = ta.getColor(R.styleable.StrokeTextView_gradientStartColor, 0xFFFFFF);
        gradientEndColor = ta.getColor(R.styleable.StrokeTextView_gradientEndColor, 0xFFFFFF);
        // Both colours share one default, so the gradient stays off unless the two attributes are
        // set to different values.
        gradientEnabled = gradientStartColor == gradientEndColor ? false : true;
        ta.recycle();

        // Built from the same attributes so text size, typeface and padding match the fill text.
        strokeLabel = new TextView(context, attrs);
        setupPaint();
    }
}
