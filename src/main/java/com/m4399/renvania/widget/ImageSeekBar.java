package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a strip of video frames: its thumb is a frame as high as the view, framed in white,
 * that shows the picture set with setThumbBitmap. Dragging it reports where it is as a fraction of
 * the track (0 to 1) and in thousandths.
 */
public class ImageSeekBar extends View {

    public interface SeekBarListener {
        void onStartTrackingTouch(ImageSeekBar imageSeekBar);

        void onStopTrackingTouch(ImageSeekBar imageSeekBar);

        void onProgressChanged(ImageSeekBar imageSeekBar, int value, float precision);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Rect bitmapRect = new Rect();
    private SeekBarListener listener;
    private Bitmap thumbBitmap;
    private float progress;

    public ImageSeekBar(Context context) {
        this(context, null);
    }

    public ImageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setThumbBitmap(Bitmap bitmap) {
        thumbBitmap = bitmap;
        invalidate();
    }

    /**
     * Moves the thumb to a fraction of the track; values outside 0 to 1 are held at the ends.
     */
    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0 : Math.max(0, Math.min(1, progress));
        invalidate();
    }

    private float thumbWidth() {
        return getHeight() * 9f / 16f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = progress * (getWidth() - thumbWidth());
        thumbRect.set(left, 0, left + thumbWidth(), getHeight());
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            bitmapRect.set(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
            canvas.drawBitmap(thumbBitmap, bitmapRect, thumbRect, null);
        }
        float inset = borderPaint.getStrokeWidth() / 2;
        thumbRect.inset(inset, inset);
        canvas.drawRect(thumbRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float track = getWidth() - thumbWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // falls through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (track > 0) {
                    setProgress((event.getX() - thumbWidth() / 2) / track);
                    if (listener != null) {
                        listener.onProgressChanged(this, (int) (progress * 1000), progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
