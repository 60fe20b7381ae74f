/*
 * Lays a full-size overlay over a parent and plays a particle animation on a target view, using
 * either a given bitmap or a drawable resource. Each explode call first runs a 1 ms animator whose
 * listener hides the target, then shows it and measures its bounds in overlay coordinates.
 * startExplosion builds a PixelParticleAnimator for those bounds, which onDraw asks to draw, while
 * the target scales and fades in. When that animation ends, the target and the overlay are removed
 * from the overlay's parent.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.media.live.res.R2;

@TargetApi(14)
public class ExplosionAnimView extends View {
    private PixelParticleAnimator explosion;

    private Bitmap bitmap;
    /**
     * Used only while bitmap is null; once explodeWithBitmap has set a bitmap, later resource
     * calls still draw that bitmap.
     */
    private int bitmapResId;

    public ExplosionAnimView(Context context, ViewGroup parent) {
        super(context);
        // The overlay attaches itself to the parent at full size on construction, so creating it
        // is enough to place it.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bitmapResId = R2.drawable.m4399_ypsdk_png_sunlight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (explosion != null) {
            explosion.draw(canvas);
        }
    }

    public void explodeWithResource(final View target, final int drawableResId) {
        bitmapResId = drawableResId;
        // The 1 ms animator only serves to trigger RevealViewListener's start and end callbacks.
        ValueAnimator revealAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1);
        revealAnimator.addListener(new RevealViewListener(target));
        revealAnimator.start();
    }

    public void explodeWithBitmap(final View target, final Bitmap bitmap) {
        this.bitmap = bitmap;
        ValueAnimator revealAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1);
        revealAnimator.addListener(new RevealViewListener(target));
        revealAnimator.start();
    }

    private void startExplosion(final View target, final Rect bounds) {
        if (bitmap != null) {
            explosion = new PixelParticleAnimator(getContext(), this, bitmap, bounds);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            explosion = new PixelParticleAnimator(getContext(), this, bitmap, bounds);
        }
        explosion.addListener(new RemoveViewListener(target));
        explosion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale the view from 0 up to 1.1 over the animation
                target.setScaleX(animation.getAnimatedFraction() * 1.1f);
                target.setScaleY(animation.getAnimatedFraction() * 1.1f);
                // Alpha follows the cube of the fraction
                target.setAlpha((float) Math.pow(animation.getAnimatedFraction(), 3));
            }
        });
        explosion.start();
    }

    class RevealViewListener extends AnimatorListenerAdapter {
        View target;

        RevealViewListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            target.setVisibility(INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            target.setVisibility(VISIBLE);
            Rect bounds = new Rect();
            target.getGlobalVisibleRect(bounds);
            // Global coordinates are shifted up by the parent's top plus the window's visible top.
            // For example, global top 500, parent top 100 and visible top 60 give 340. The shift
            // is skipped when the visible top is 0 or the context is not an Activity.
            int top = ((ViewGroup) ExplosionAnimView.this.getParent()).getTop();
            Rect visibleRect = new Rect();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            }
            int visibleTop = visibleRect.top;
            if (visibleTop > 0) {
                bounds.offset(0, -top - visibleTop);
            }

            // An empty rectangle stops here with no explosion, so the target stays visible and
            // neither view is removed.
            if (bounds.width() == 0 || bounds.height() == 0) {
                return;
            }

            startExplosion(target, bounds);
        }
    }

    class RemoveViewListener extends AnimatorListenerAdapter {
        View target;

        RemoveViewListener(View target) {
            this.target = target;
        }

        /**
         * The target is removed first, because once the overlay leaves its parent, getParent() no
         * longer returns that parent for the second call.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            ((ViewGroup) ExplosionAnimView.this.getParent()).removeView(target);
            ((ViewGroup) ExplosionAnimView.this.getParent()).removeView(ExplosionAnimView.this);
        }
    }
}
