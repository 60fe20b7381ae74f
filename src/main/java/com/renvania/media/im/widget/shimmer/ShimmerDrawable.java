/*
 * Draws a shimmer band with a paint whose shader is a horizontal gradient and whose transfer mode
 * blends it into the content already drawn. setShimmer builds that mode and an endlessly repeating
 * 0-to-1 animator that invalidates on every frame. draw turns the animator's value into a
 * horizontal shift. The shader is rebuilt when the shimmer or the bounds change.
 */
package com.renvania.media.im.widget.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Draws a Shimmer over what is below it and runs its sweep. The band is as wide as the bounds and
 * travels from fully left of them to fully right in the shimmer's duration, again and again.
 */
public class ShimmerDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shimmer shimmer;
    private ValueAnimator animator;
    /**
     * Overwritten from the shimmer in setShimmer, so an earlier setAutoStart call does not last.
     */
    private boolean autoStart = true;

    public void setShimmer(Shimmer shimmer) {
        // Cancels the old animator first, so it does not keep invalidating after being replaced.
        stopShimmer();
        this.shimmer = shimmer;
        if (shimmer != null) {
            autoStart = shimmer.autoStart;
            // DST_IN keeps the content and scales its alpha by the gradient's alpha. SRC_ATOP
            // paints the gradient only where content is already drawn.
            paint.setXfermode(new PorterDuffXfermode(shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_ATOP));
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(shimmer.duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidateSelf();
                }
            });
        } else {
            animator = null;
        }
        updateShader();
        invalidateSelf();
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isShimmerStarted() {
        return animator != null && animator.isStarted();
    }

    /**
     * Starts the sweep when the shimmer asks to start by itself.
     */
    public void maybeStartShimmer() {
        // Without a callback, invalidateSelf reaches no view, so the sweep is not started.
        if (autoStart && getCallback() != null) {
            startShimmer();
        }
    }

    public void startShimmer() {
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    /**
     * Stops the sweep and draws nothing more until a shimmer is set again.
     */
    public void cleanDrawable() {
        setShimmer(null);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    private void updateShader() {
        Rect bounds = getBounds();
        // With zero width there is no gradient, so draw skips.
        if (shimmer == null || bounds.width() == 0) {
            paint.setShader(null);
            return;
        }
        int base = shimmer.baseColor;
        int highlight = shimmer.highlightColor;
        // Base colour at both edges and highlight across the middle tenth; at width 200 the
        // highlight spans x 90 to 110.
        paint.setShader(new LinearGradient(0, 0, bounds.width(), 0,
                new int[]{base, highlight, highlight, base}, new float[]{0f, 0.45f, 0.55f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        if (shimmer == null || paint.getShader() == null) {
            return;
        }
        Rect bounds = getBounds();
        float progress = animator == null ? 0f : (float) animator.getAnimatedValue();
        // dx runs from -width to +width. At width 200 and progress 0.25, dx is -100 and the
        // highlight sits at x -10 to 10.
        float dx = -bounds.width() + 2 * bounds.width() * progress;
        int save = canvas.save();
        canvas.translate(dx, 0);
        // Offsetting by -dx keeps the rectangle over the bounds while the shader moves with the
        // translation.
        canvas.drawRect(-dx, 0, bounds.width() - dx, bounds.height(), paint);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
