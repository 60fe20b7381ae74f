// Stand-in for leonids (com.plattysoft.leonids), which no registry serves; written from the
// app's callers, with only the members they use.
package com.plattysoft.leonids.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.Particle;

/**
 * Scales a particle from the initial to the final scale between the start and end times.
 */
public class ScaleModifier implements ParticleModifier {
    private final float mInitialValue;
    private final float mFinalValue;
    private final long mStartTime;
    private final long mEndTime;
    private final Interpolator mInterpolator;

    public ScaleModifier(float initialValue, float finalValue, long startMilis, long endMilis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startMilis;
        mEndTime = endMilis;
        mInterpolator = new LinearInterpolator();
    }

    @Override
    public void apply(Particle particle, long miliseconds) {
        if (miliseconds < mStartTime) {
            particle.mScale = mInitialValue;
        } else if (miliseconds > mEndTime) {
            particle.mScale = mFinalValue;
        } else {
            float interpolated = mInterpolator.getInterpolation(
                    (miliseconds - mStartTime) * 1f / (mEndTime - mStartTime));
            particle.mScale = mInitialValue + (mFinalValue - mInitialValue) * interpolated;
        }
    }
}
