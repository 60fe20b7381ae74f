/*
 * Animates a ProgressBar from its current value to a target instead of jumping there. The
 * animation runs at 10 ms per unit of distance and uses the bar's own interpolator. It can hide
 * the bar once it reaches its maximum. setRandomProgress reuses the same path with a random target
 * just below the maximum.
 */
package cn.m4399.giab.support.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Random;

public class SmoothProgressBar extends ProgressBar {
    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Limits value to 0..max, so clamp(-5, 100) is 0 and clamp(120, 100) is 100.
     */
    private static int clamp(int value, int max) {
        if (value < 0) {
            return 0;
        }

        return Math.min(value, max);
    }

    @Keep
    public synchronized void changeProgress(final int targetProg, final boolean hideWhenComplete) {
        // Indeterminate bars have no progress value to animate, so the call does nothing.
        if (isIndeterminate()) {
            return;
        }

        int progress = getProgress();
        // The current value is compared with the clamped target, so asking for 150 on a full bar
        // of max 100 starts no animation.
        if (clamp(targetProg, getMax()) == progress) {
            return;
        }

        // The ObjectAnimator drives setProgress by the property name "progress". The duration is
        // 10 ms per unit, so going from 20 to 80 takes 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", progress, targetProg);
        //noinspection MagicNumber
        animator.setDuration(Math.abs(targetProg - progress) * 10);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The bar hides only when the unclamped target equals the maximum exactly, so a
                // target above the maximum leaves the bar visible.
                if (hideWhenComplete && targetProg == SmoothProgressBar.this.getMax()) {
                    setVisibility(View.GONE);
                }
            }
        });
        animator.setInterpolator(getInterpolator());
        animator.start();

        // The stored progress is set to the target at once, so getProgress returns the target
        // right away and a repeated call with the same target returns early.
        super.setProgress(targetProg);
    }

    public void setRandomProgress(int range) {
        // nextInt(range) yields 0..range-1, so with max 100 and range 10 the target is 90..99.
        // range must be positive, or nextInt throws.
        changeProgress(new Random().nextInt(range) + getMax() - range, false);
    }
}
