/*
 * A square image view that crops its picture to a rounded rectangle and draws a white rounded
 * border over it. onSizeChanged sets contentRect, inset by half the border width. onDraw renders
 * the image into an offscreen layer of that rect and removes everything outside the rounded shape
 * with a Porter-Duff mask. It then composites the layer and strokes the border on top.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.renvania.framework.util.DensityUtil;

public class ImageThumbView extends AppCompatImageView {

    private Paint maskPaint;
    private Paint borderPaint;

    private Xfermode dstInMode;
    private Xfermode dstOutMode;

    private int viewWidth;
    private int viewHeight;
    /**
     * Shared by the layer, the mask and the border; the half-stroke inset keeps the border's outer
     * edge inside the view.
     */
    private RectF contentRect;
    private int cornerRadius;
    private int borderWidth;

    private Path maskPath = new Path();
    private Path clipPath = new Path();

    public ImageThumbView(Context context) {
        this(context, null);
    }

    public ImageThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        contentRect = new RectF();
        cornerRadius = DensityUtil.dip2px(getContext(), 8f);
        borderWidth = DensityUtil.dip2px(getContext(), 2f);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the height's size with EXACTLY, so the view is always square: a 120 px
        // height spec gives 120 by 120, whatever the width spec was.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // With a 6 px border and a 100 by 100 view, the rect runs from 3 to 97 on both axes.
        contentRect.set(borderWidth / 2, borderWidth / 2, viewWidth - borderWidth / 2, viewHeight - borderWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the first size change has set the dimensions.
        if (viewHeight <= 0 || viewWidth <= 0) {
            return;
        }
        // The layer isolates the image, so the mask's transfer mode acts only on its pixels and
        // not on what lies beneath the view.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        clipPath.reset();
        clipPath.addRoundRect(contentRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // 裁出圆角：低版本保留圆角区域，高版本擦除圆角以外的区域
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            maskPaint.setXfermode(dstInMode);
            canvas.drawPath(clipPath, maskPaint);
        } else {
            maskPath.reset();
            maskPath.addRect(contentRect, Path.Direction.CW);
            // The rect minus the rounded rect leaves only the four corner pieces, which DST_OUT
            // then clears.
            maskPath.op(clipPath, Path.Op.DIFFERENCE);
            maskPaint.setXfermode(dstOutMode);
            canvas.drawPath(maskPath, maskPaint);
        }

        // Reset so the paint carries no transfer mode into the next draw.
        maskPaint.setXfermode(null);

        // Restoring composites the masked layer back onto the canvas; the border is drawn after
        // this, so the mask never cuts it.
        canvas.restore();

        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, borderPaint);
    }

    public void setThumb(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public boolean containsPoint(int x, int y) {
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates, so x and y must be in them too.
        getHitRect(rect);
        return rect.contains(x, y);
    }
}
