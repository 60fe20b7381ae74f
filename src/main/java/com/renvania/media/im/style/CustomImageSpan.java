/*
 * An ImageSpan that shapes its line's metrics around the image and then draws the image inside
 * that line at a vertical offset chosen by the alignment value. getSize runs during layout: it
 * widens the line to the drawable's height, shifted upward by a quarter of the text height. draw
 * then places the drawable in that line. The extra ALIGN_CENTER value (2) centres the image on the
 * text's ascent-to-descent band instead of the bottom or baseline positions ImageSpan handles.
 */
package com.renvania.media.im.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {
    public static final int ALIGN_CENTER =2;


    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CustomImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public CustomImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // By default the drawable's bottom edge lands on the line bottom, which is ImageSpan's
        // ALIGN_BOTTOM behaviour (value 0); this assumes bounds start at top 0.
        int transY = bottom - drawable.getBounds().bottom;
        // Value 1 is ImageSpan.ALIGN_BASELINE: lifting by the descent puts the image bottom on the
        // text baseline.
        if (mVerticalAlignment == 1) {
            transY -= fontMetricsInt.descent;
        }else if(mVerticalAlignment==2){

            // Midpoint of the text band minus half the image height, e.g. y=50, ascent=-20,
            // descent=5, height 20 gives (55+30)/2-10=32.
            transY = (y+fontMetricsInt.descent+(y+fontMetricsInt.ascent))/2-(drawable.getBounds().bottom/2);
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fmi) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fmi != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 文字的高度
            int fontTop = fmPaint.bottom - fmPaint.top;
            // 图片的中间与顶部的距离
            int drawableHeight = (rect.bottom - rect.top) / 2;

            //图片的顶部, -为向上, +为向下
            fmi.ascent = -drawableHeight - fontTop / 4;

            fmi.top = fmi.ascent;
            //图片的底部
            fmi.bottom = drawableHeight - fontTop / 4;

            fmi.descent = fmi.bottom;
        }
        // Width is taken as bounds.right, which equals the width only while bounds.left is 0.
        return rect.right;
    }


}
