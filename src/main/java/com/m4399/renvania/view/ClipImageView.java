/*
 * The cropper keeps one Matrix as the picture's placement. fitToClip resets it so the picture
 * covers the centred square whenever the bitmap or the view size changes. Each drag or pinch then
 * adds to it and is followed by keepCovering, so the square stays filled. clipRect is recomputed
 * from the current size on every use, so the square follows layout changes. getClippedBitmap draws
 * the whole view into a bitmap shifted by the square's corner, so only the square is kept.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture being cut to an avatar: it can be dragged and pinched under ClipBorderView's frame,
 * a centred square with the border view's 80 px margin at the sides, and getClippedBitmap returns
 * what lies inside that square. The picture always covers the square.
 */
public class ClipImageView extends ImageView {

    /**
     * Margin in pixels at the left and right of the square; the square's side is the view width
     * minus twice this.
     */
    private static final int PADDING = 80;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // A pinch scales about the fingers' focus point, then keepCovering undoes any shrink below
        // the square or any gap the pinch opened.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovering();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitToClip();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToClip();
    }

    private RectF clipRect() {
        float side = getWidth() - 2 * PADDING;
        // Example: a 1080×1920 view gives side 920 and top 500, so the square spans x 80 to 1000
        // and y 500 to 1420.
        float top = (getHeight() - side) / 2;
        return new RectF(PADDING, top, PADDING + side, top + side);
    }

    /**
     * Scales the picture to cover the square and centres it there.
     */
    private void fitToClip() {
        // If the view is no wider than both margins, the side would be zero or negative, so
        // nothing is fitted until a later size change.
        if (bitmap == null || getWidth() <= 2 * PADDING) {
            return;
        }
        RectF clip = clipRect();
        // The larger ratio makes both sides at least the square's. A 2000×1000 bitmap in a 920
        // square gives max(0.46, 0.92) = 0.92, so 1840×920, with the extra cut off at the sides.
        float scale = Math.max(clip.width() / bitmap.getWidth(), clip.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clip.centerX() - bitmap.getWidth() * scale / 2, clip.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * Keeps the square covered: no smaller than it, and no gap at any of its sides.
     */
    private void keepCovering() {
        if (bitmap == null) {
            return;
        }
        RectF clip = clipRect();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // If either side fell below the square, grow about the square's centre by the ratio still
        // needed, then map the bounds again so the shift below uses the new size.
        if (image.width() < clip.width() || image.height() < clip.height()) {
            float grow = Math.max(clip.width() / image.width(), clip.height() / image.height());
            matrix.postScale(grow, grow, clip.centerX(), clip.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        // The picture is now at least as large as the square, so on each axis at most one edge can
        // leave a gap; the shift moves that edge back onto the square's edge.
        float dx = image.left > clip.left ? clip.left - image.left : image.right < clip.right ? clip.right - image.right : 0;
        float dy = image.top > clip.top ? clip.top - image.top : image.bottom < clip.bottom ? clip.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger and no pinch in progress, so a pinch does not also
                // drag; lastX and lastY update on every move so the next step starts from the
                // latest point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // The touch is always consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    public Bitmap getClippedBitmap() {
        RectF clip = clipRect();
        // Each side is floored at 1 because Bitmap.createBitmap rejects a zero width or height;
        // the int cast drops any fraction of the square's side.
        Bitmap clipped = Bitmap.createBitmap(Math.max(1, (int) clip.width()), Math.max(1, (int) clip.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-clip.left, -clip.top);
        draw(canvas);
        return clipped;
    }
}
