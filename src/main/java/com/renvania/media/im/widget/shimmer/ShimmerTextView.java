/*
 * Draws a shimmer effect over a text view by owning a ShimmerDrawable and forwarding the view's
 * lifecycle to it. Construction picks the shimmer from XML attributes, layout sizes the drawable's
 * bounds, onDraw paints it over the text, and attach and detach start and stop the animation. The
 * drawable's callback and verifyDrawable together let its invalidations redraw this view.
 */
package com.renvania.media.im.widget.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renvania.media.im.R;

public class ShimmerTextView extends AppCompatTextView {

    private final ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
    private final Paint paint = new Paint();

    public ShimmerTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Registers the view as callback so the drawable's invalidations reach this view;
        // verifyDrawable must also accept the drawable or the redraw is skipped.
        shimmerDrawable.setCallback(this);

        if (attrs == null) {
            setShimmer(new Shimmer.AlphaHighlightBuilder().build());
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            try {
                // A true shimmer_colored attribute selects the color-highlight builder, and an
                // absent or false one falls back to the alpha builder; either builder then reads
                // the remaining attributes from the same TypedArray.
                setShimmer((a.hasValue(R.styleable.ShimmerView_shimmer_colored)
                        && a.getBoolean(R.styleable.ShimmerView_shimmer_colored, false) ?
                        new Shimmer.ColorHighlightBuilder() :
                        new Shimmer.AlphaHighlightBuilder()).consumeAttributes(a).build());
            } finally {
                // Recycled in finally so the array is returned even if a builder throws while
                // reading attributes.
                a.recycle();
            }
        }
    }

    public void cleanShimmer() {
        shimmerDrawable.cleanDrawable();
    }

    public boolean isShimmerStarted() {
        return shimmerDrawable.isShimmerStarted();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        shimmerDrawable.maybeStartShimmer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so the shimmer lies on top of it.
        shimmerDrawable.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each bound is capped at 4096 px, e.g. a 1080 x 6000 view gives the drawable 1080 x 4096
        // bounds.
        int width = getWidth() > 4096 ? 4096 : getWidth();
        int height = getHeight() > 4096 ? 4096 : getHeight();

        shimmerDrawable.setBounds(0, 0, width, height);
    }

    public void setAutoStart(boolean autoStart) {
        shimmerDrawable.setAutoStart(autoStart);
    }

    public ShimmerTextView setShimmer(@Nullable Shimmer shimmer) {
        shimmerDrawable.setShimmer(shimmer);
        // An alpha shimmer gets a hardware layer backed by the paint, while a null or non-alpha
        // shimmer drops the layer.
        if (shimmer != null && shimmer.alphaShimmer) {
            setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
        return this;
    }

    public void startShimmer() {
        shimmerDrawable.startShimmer();
    }

    public void stopShimmer() {
        shimmerDrawable.stopShimmer();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who == shimmerDrawable;
    }
}
