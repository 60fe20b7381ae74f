package com.renvania.media.live.player.widget;

import android.view.animation.Interpolator;

/**
 * @className: TangentInterpolator
 * @Desc: y = (tan((x - 0.5) / 2 * PI) + 1) / 2 ，对x的取值有要求，x在[0, 1]内时，取值范围是[0, 1]
 */
public class TangentInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // x=0 gives 0, 0.5 gives 0.5, and 1 gives 1. The curve is slower mid-range and faster at
        // both ends.
        return (float) (Math.tan((input - 0.5) / 2 * Math.PI) + 1) / 2;
    }
}
