/*
 * Wraps one CustomLineSpaceTextView and sizes itself to the text minus its trailing line spacing,
 * adding 1.5dp when the text holds ImageSpans so the image is not cut off. The first child must be
 * that text view, or the casts in onMeasure fail.
 */
package com.m4399.dialog.text;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.dialog.utils.DensityUtils;

/**
 * 用于imageSpan的bottom剪切
 */
public class CustomLineSpaceContainer extends ViewGroup {
    private int imageSpanBottom;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        // The child fills this container's measured size, which can be taller than the child's own
        // height by imageSpanBottom.
        child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextView child = (TextView) getChildAt(0);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        int linespaceExtra = ((CustomLineSpaceTextView) child).getSpaceExtra();
        CharSequence text = child.getText();
        imageSpanBottom = 0;
        if (text instanceof Spanned) {
            Spanned spanned = ((Spanned) text);
            ImageSpan[] spans = spanned.getSpans(0, text.length(), ImageSpan.class);
            //如果存在图片，显示完全图片
            imageSpanBottom = spans.length > 0 ? DensityUtils.dip2px(getContext(), 1.5f) : 0;
        }
        int width = child.getMeasuredWidth();
        // E.g. child height 120, space extra 6, image spans present: 120 - 6 plus 1.5dp in pixels.
        int height = child.getMeasuredHeight() - linespaceExtra + imageSpanBottom;
        setMeasuredDimension(width, height);

        //剪切padding值
        if (imageSpanBottom > 0) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            // Copies this container's bottom padding onto the parent in place of the parent's own.
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), getPaddingBottom());
        }
    }

    public CustomLineSpaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
