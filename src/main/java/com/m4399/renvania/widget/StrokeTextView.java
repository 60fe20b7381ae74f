/*
 * Draws outlined text by calling the platform draw twice per frame. The first pass uses the stroke
 * color with a 5px FILL_AND_STROKE paint. The second resets to the text color with a plain fill,
 * painting the glyph bodies over the stroke. The color is written both to TextView's private
 * current-color field, through reflection, and to the shared paint, so the platform draw uses it.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.renvania.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
	
    private int textColor;
    private int strokeColor;
    private boolean strokeEnabled = true;
    /**
     * The TextView's own paint object, so style and width changes here affect super.onDraw.
     */
    private TextPaint paint = getPaint();

    public StrokeTextView(Context context, int strokeColor, int textColor) {
        super(context);
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int strokeColor, int textColor) {
        super(context, attrs, defStyle);
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colors are read by position in the styleable array; both fall back to the same default
        // when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        textColor = a.getColor(4, 0xffffff);
        strokeColor = a.getColor(5, 0xffffff);
        a.recycle();
    }

    /**
     * If the private field cannot be found or set, the error is printed and only the paint color
     * changes.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            // Restores the accessibility flag after the write.
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException|IllegalArgumentException|IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the flag off, only the single plain draw at the end runs.
        if (strokeEnabled) {
            setTextColorUseReflection(strokeColor);
            paint.setStrokeWidth(5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            super.onDraw(canvas);

            setTextColorUseReflection(textColor);
            paint.setStrokeWidth(0f);
            paint.setStyle(Paint.Style.FILL);
        }
        // Fill drawn over the 5px stroke leaves only the part of the stroke outside the glyph
        // edges visible as an outline.
        super.onDraw(canvas);
    }

}
