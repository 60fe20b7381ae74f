/*
 * Clips what its children draw to a rounded rectangle its own size. The path is rebuilt on every
 * size change and applied only around dispatchDraw, so the layout's background stays unclipped.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are clipped to its bounds with rounded corners (8dp).
 */
public class RCRelativeLayout extends RelativeLayout {
    private final Path clipPath = new Path();
    private final float radius;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, for example 24px at density 3.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Restoring to this count ends the clip once the children have been drawn.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
