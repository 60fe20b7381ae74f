// Stand-in for leonids (com.plattysoft.leonids), which no registry serves; written from the
// app's callers, with only the members they use.
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.List;

/**
 * One particle: it starts at the emitter, moves at its speed and turns at its rotation, while the
 * modifiers change its alpha and scale over its life.
 */
public class Particle {
    public float mScale = 1f;
    public int mAlpha = 255;
    public float mInitialRotation;
    public float mSpeedX;
    public float mSpeedY;
    private float mStartX;
    private float mStartY;
    private float mCurrentX;
    private float mCurrentY;
    private float mRotation;

    void configure(float x, float y) {
        mStartX = mCurrentX = x;
        mStartY = mCurrentY = y;
        mRotation = mInitialRotation;
    }

    void update(long millis, List<ParticleModifier> modifiers) {
        mCurrentX = mStartX + mSpeedX * millis;
        mCurrentY = mStartY + mSpeedY * millis;
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(this, millis);
        }
    }

    void draw(Canvas canvas, Drawable drawable) {
        canvas.save();
        canvas.translate(mCurrentX, mCurrentY);
        canvas.rotate(mRotation);
        canvas.scale(mScale, mScale);
        drawable.setAlpha(mAlpha);
        drawable.draw(canvas);
        canvas.restore();
    }
}
