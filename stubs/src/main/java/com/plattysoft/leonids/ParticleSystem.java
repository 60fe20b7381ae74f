// Stand-in for leonids (com.plattysoft.leonids), which no registry serves; written from the
// app's callers, with only the members they use.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits particles of one drawable from the centre of a view, over the activity's content. Speeds
 * are in dp per millisecond; when both a speed range by components and one by module and angle
 * are set, the later one applies. Each particle lives timeToLive milliseconds.
 */
public class ParticleSystem {
    private final ViewGroup mParentView;
    private final int mMaxParticles;
    private final Drawable mDrawable;
    private final long mTimeToLive;
    private final float mDpToPx;
    private final Random mRandom = new Random();
    private final List<ParticleModifier> mModifiers = new ArrayList<>();
    private boolean mSpeedByAngle;
    private float mSpeedMinX;
    private float mSpeedMaxX;
    private float mSpeedMinY;
    private float mSpeedMaxY;
    private float mSpeedMin;
    private float mSpeedMax;
    private int mMinAngle;
    private int mMaxAngle;
    private int mMinRotation;
    private int mMaxRotation;

    public ParticleSystem(Activity a, int maxParticles, Drawable drawable, long timeToLive) {
        mParentView = (ViewGroup) a.findViewById(android.R.id.content);
        mMaxParticles = maxParticles;
        mDrawable = drawable.mutate();
        mDrawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight() / 2,
                drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        mTimeToLive = timeToLive;
        mDpToPx = a.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX,
                                                    float speedMinY, float speedMaxY) {
        mSpeedByAngle = false;
        mSpeedMinX = speedMinX * mDpToPx;
        mSpeedMaxX = speedMaxX * mDpToPx;
        mSpeedMinY = speedMinY * mDpToPx;
        mSpeedMaxY = speedMaxY * mDpToPx;
        return this;
    }

    /** Angles in degrees, 0 pointing right and 90 down. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedByAngle = true;
        mSpeedMin = speedMin * mDpToPx;
        mSpeedMax = speedMax * mDpToPx;
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        mMinRotation = minAngle;
        mMaxRotation = maxAngle;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    private float between(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    /** Emits numParticles particles at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        int[] parentLocation = new int[2];
        mParentView.getLocationInWindow(parentLocation);
        float x = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        final List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(numParticles, mMaxParticles); i++) {
            Particle particle = new Particle();
            if (mSpeedByAngle) {
                float speed = between(mSpeedMin, mSpeedMax);
                double angle = Math.toRadians(between(mMinAngle, mMaxAngle));
                particle.mSpeedX = (float) (speed * Math.cos(angle));
                particle.mSpeedY = (float) (speed * Math.sin(angle));
            } else {
                particle.mSpeedX = between(mSpeedMinX, mSpeedMaxX);
                particle.mSpeedY = between(mSpeedMinY, mSpeedMaxY);
            }
            particle.mInitialRotation = between(mMinRotation, mMaxRotation);
            particle.configure(x, y);
            particles.add(particle);
        }
        final ParticleField field = new ParticleField(mParentView.getContext(), particles, mDrawable);
        mParentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long millis = (Integer) animation.getAnimatedValue();
                for (Particle particle : particles) {
                    particle.update(millis, mModifiers);
                }
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mParentView.removeView(field);
            }
        });
        animator.start();
    }

    /** Draws the particles over the content. */
    private static class ParticleField extends View {
        private final List<Particle> mParticles;
        private final Drawable mDrawable;

        ParticleField(Context context, List<Particle> particles, Drawable drawable) {
            super(context);
            mParticles = particles;
            mDrawable = drawable;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : mParticles) {
                particle.draw(canvas, mDrawable);
            }
        }
    }
}
