/*
 * Measures a text view that trims the spacing below its last visible line. After the normal
 * measure, getExtraBottomSpace finds the gap between the descent of that line and its bottom edge.
 * onMeasure then shrinks the measured height by that gap when it is positive. Nothing is trimmed
 * when there is no text or when the content height does not match the height of the visible lines.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class LineSpaceExtraCompatTextView extends AppCompatTextView{
    private Rect visibleLastLineRect = new Rect();
    private Rect lastLineRect = new Rect();

    public LineSpaceExtraCompatTextView(Context context) {
        this(context, null);
    }

    public LineSpaceExtraCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getExtraBottomSpace() {
        // This is the index of the last line shown, bounded by the max-lines setting. With no text
        // it is -1, and the method returns 0.
        int maxVisibleLines = Math.min(TextViewCompat.getMaxLines(this), getLineCount()) - 1;
        int maxLine = getLineCount() - 1;
        if (maxVisibleLines >= 0) {
            Layout layout = getLayout();
            // getLineBounds returns the baseline of the line and fills the rect with the line's
            // bounds.
            int visibleTop = getLineBounds(maxVisibleLines, visibleLastLineRect);
            getLineBounds(maxLine, lastLineRect);
            //getMeasuredHeight在onMeasure尚未measure前是错误值
            int measuredHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            // This is the layout height less the height of the lines beyond the visible one, i.e.
            // the height of the visible lines only. The padding offsets in both rects cancel out.
            int wholeTextHeight = getLayout().getHeight() - (lastLineRect.bottom - visibleLastLineRect.bottom);
            //当且仅当没有截断才处理
            if (measuredHeight == wholeTextHeight) {
                //这里加上的paint.descent是基线以下的距离,如果减去降低了location,于是加上
                int visibleWithoutDescent = visibleTop + layout.getPaint().getFontMetricsInt().descent;
                // Example: a baseline at 100, descent 8 and line bottom 118 give 10 px to trim.
                int bottomSpace = visibleLastLineRect.bottom - visibleWithoutDescent;
                return bottomSpace;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int space = getExtraBottomSpace();
        if (space > 0) {
            // The width is kept; only the height loses the computed gap.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - space);
        }
    }
}
