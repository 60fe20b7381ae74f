// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), which no registry serves; written from the
// app's callers. Scanning needs a camera, a device this stand-in does not drive: it shows the
// scan box and reports that no camera could be opened.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The square frame, centred in the scanner, inside which a code is to be held.
 */
public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRectWidth;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRectWidth = (int) (200 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(0xFF33B5E5);
    }

    public void setRectWidth(int rectWidth) {
        mRectWidth = rectWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.min(mRectWidth, Math.min(getWidth(), getHeight())) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, mPaint);
    }
}
