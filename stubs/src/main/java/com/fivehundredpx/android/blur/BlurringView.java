// Stand-in for blurringview (com.fivehundredpx.android.blur), which no registry serves; written
// from the app's callers, with only the members they use.
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view, under a light overlay. The view is drawn into a bitmap
 * eight times smaller, box-blurred there, and scaled back up with filtering.
 */
public class BlurringView extends View {
    /**
     * Downsampling, radius and overlay colour are fixed here. The blurringview library reads them
     * from its downsampleFactor, blurRadius and overlayColor XML attributes and has a setter for
     * each.
     */
    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int BLUR_RADIUS = 2;
    private static final int OVERLAY_COLOR = 0xAAFFFFFF;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View mBlurredView;
    private Bitmap mBitmapToBlur;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        if (blurredView == null && mBitmapToBlur != null) {
            mBitmapToBlur.recycle();
            mBitmapToBlur = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView != null && mBlurredView.getWidth() > 0 && mBlurredView.getHeight() > 0) {
            int width = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE_FACTOR);
            int height = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE_FACTOR);
            if (mBitmapToBlur == null || mBitmapToBlur.getWidth() != width || mBitmapToBlur.getHeight() != height) {
                if (mBitmapToBlur != null) {
                    mBitmapToBlur.recycle();
                }
                mBitmapToBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // The bitmap is always cleared to transparent here. The library fills it with the
            // blurred view's background colour when that background is a ColorDrawable.
            mBitmapToBlur.eraseColor(0);
            Canvas blurringCanvas = new Canvas(mBitmapToBlur);
            blurringCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
            mBlurredView.draw(blurringCanvas);
            blur(mBitmapToBlur);
            canvas.save();
            canvas.translate(mBlurredView.getX() - getX(), mBlurredView.getY() - getY());
            canvas.scale(DOWNSAMPLE_FACTOR, DOWNSAMPLE_FACTOR);
            canvas.drawBitmap(mBitmapToBlur, 0, 0, mBitmapPaint);
            canvas.restore();
        }
        canvas.drawColor(OVERLAY_COLOR);
    }

    /** A box blur, one horizontal and one vertical pass. */
    private static void blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, out, w, h, 1, w);
        boxPass(out, pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its neighbours along lines of length count, stepping by step. */
    private static void boxPass(int[] in, int[] out, int count, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(count - 1, i + BLUR_RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
