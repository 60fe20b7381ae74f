// Stand-in for leonids (com.plattysoft.leonids), which no registry serves; written from the
// app's callers, with only the members they use.
package com.plattysoft.leonids.modifiers;

import android.view.animation.Interpolator;

import com.plattysoft.leonids.Particle;

/**
 * Fades a particle from the initial to the final alpha (0..255) between the start and end times.
 */
public class AlphaModifier implements ParticleModifier {
    private final int mInitialValue;
    private final int mFinalValue;
    private final long mStartTime;
    private final long mEndTime;
    private final Interpolator mInterpolator;

    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis, Interpolator interpolator) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startMilis;
        mEndTime = endMilis;
        mInterpolator = interpolator;
    }

    @Override
    public void apply(Particle particle, long miliseconds) {
        if (miliseconds < mStartTime) {
            particle.mAlpha = mInitialValue;
        } else if (miliseconds > mEndTime) {
            particle.mAlpha = mFinalValue;
        } else {
            float interpolated = mInterpolator.getInterpolation(
                    (miliseconds - mStartTime) * 1f / (mEndTime - mStartTime));
            particle.mAlpha = (int) (mInitialValue + (mFinalValue - mInitialValue) * interpolated);
        }
    }
}
