/*
 * Sets the view's height from its measured width and the drawable's height-to-width ratio, so the
 * image keeps its aspect ratio.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自动根据图片的宽度适配 高度
 */

public class AutoScaleWidthImageView extends ImageView {
    public AutoScaleWidthImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();
        // Skipped when there is no drawable or its minimum width is 0, since that width is the
        // divisor. Example: a 200x100 drawable with a 400 px width spec gives ratio 0.5 and an
        // exact height of 200.
        if (d != null && d.getMinimumWidth() > 0) {
            int width = d.getMinimumWidth();
            float radio = d.getMinimumHeight() / (float) width;

            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

            int measureHeight = (int)(measuredWidth * radio);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
