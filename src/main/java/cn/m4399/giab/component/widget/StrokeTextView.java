/*
 * Text view that thickens its glyphs by a bold level taken from the bold XML attribute or from
 * setBold. Levels 1 to 3 draw text with fill and stroke, the stroke growing with text size and
 * screen density; level 4 uses fake bold instead. onDraw resets the paint before every draw, so a
 * changed factor takes effect on the next draw.
 */
package cn.m4399.giab.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.m4399.giab.R;

/**
 * 设置描边
 *
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Positive values are stroke width factors, -1 means fake bold, and 0 or any other value draws
     * plain text.
     */
    float boldFactor = 0f;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // An attribute value of 0 or one outside 1 to 4 leaves the factor at 0.
        int bold = ta.getInt(R.styleable.StrokeTextView_bold, 0);
        if (bold != 0) {
            if (bold == 4) {
                boldFactor = -1f;
            } else if (bold == 1) {
                boldFactor = 0.01f;
            } else if (bold == 2) {
                boldFactor = 0.015f;
            } else if (bold == 3) {
                boldFactor = 0.02f;
            }
        }
        ta.recycle();
    }

    public void resetPaint() {
        // The paint is reused across draws, so stroke and bold settings from an earlier draw are
        // cleared first.
        getPaint().setFakeBoldText(false);
        getPaint().setStyle(Paint.Style.FILL);
        getPaint().setStrokeWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        resetPaint();
        if (boldFactor > 0) {
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // Example: 48 px text at level 2 on a density 3 screen gives 48 × 0.015 × √(3/3) =
            // 0.72 px; at density 1.5 it is 0.72 × √0.5, about 0.51 px.
            getPaint().setStrokeWidth((float) (getTextSize() * boldFactor * Math.sqrt(getContext().getResources().getDisplayMetrics().density / 3f)));
        } else if (boldFactor == -1) {
            getPaint().setFakeBoldText(true);
        }
        super.onDraw(canvas);
    }

    /**
     * Takes a raw factor, not a level; nothing requests a redraw here, so the change shows on the
     * next draw.
     */
    public void setBold(float factor) {
        boldFactor = factor;
    }
}
