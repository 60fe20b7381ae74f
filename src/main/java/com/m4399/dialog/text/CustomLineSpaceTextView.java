/*
 * Trims, from the measured height, the extra space that line spacing leaves under the last text
 * line, and exposes that amount to a parent container.
 */
package com.m4399.dialog.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用于去除TextView行底部空间
 */
public class CustomLineSpaceTextView extends TextView {
    private int mLinespaceExtra;
    private Rect mRect = new Rect();

    public CustomLineSpaceTextView(Context context) {
        this(context, null);
    }

    public int getLinespaceExtra() {
        return mLinespaceExtra;
    }

    /**
     * Returns the gap between the last line's bounds bottom and its baseline plus descent, only
     * when the text layout fills the whole content height; with no lines it returns 0. E.g. bottom
     * 60, baseline 50, descent 4 gives 6.
     */
    public int getSpaceExtra() {
        int lineCnt = getLineCount() - 1;
        if (lineCnt >= 0) {
            Layout layout = getLayout();
            int baseline = getLineBounds(lineCnt, mRect);
            if (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() == layout.getHeight()) {
                Paint.FontMetricsInt fm = layout.getPaint().getFontMetricsInt();
                return mRect.bottom - (baseline + fm.descent);
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The saved value equals the amount subtracted here, and values from setLinespaceExtra are
        // replaced on the next measure.
        mLinespaceExtra = getSpaceExtra();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getSpaceExtra());
    }

    public void setLinespaceExtra(int linespaceExtra) {
        mLinespaceExtra = linespaceExtra;
    }

    public CustomLineSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLineSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
