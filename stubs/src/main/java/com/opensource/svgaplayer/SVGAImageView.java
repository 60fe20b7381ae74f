/*
 * Plain stand-in for SVGAPlayer's SVGAImageView (SVGAPlayer is not served and its renderer is not
 * rebuilt), written from the app's callers. startAnimation runs the movie's frames for the set
 * number of loops (0: until stopped), reporting each step and repeat, then onFinished, which a stop
 * during the run reports too. Nothing is drawn beyond what the ImageView shows.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        stopAnimation(false);
        final SVGAVideoEntity videoItem = ((SVGADrawable) drawable).getVideoItem();
        final int frames = Math.max(1, videoItem.getFrames());
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / Math.max(1, videoItem.getFPS()));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animating = true;
        animator.start();
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** The movie stays on the view; as nothing is drawn, clearing it changes nothing. */
    public void stopAnimation(boolean clear) {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
            running.removeAllUpdateListeners();
        }
        animating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(false);
    }
}
