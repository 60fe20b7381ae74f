/*
 * Plays a one-shot slide of a view, with all four offsets taken as fractions of the view's own
 * size.
 */
package com.renvania.media.library.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 移动
     * @param view
     */
    public static void translateAnimation(View view, float fromXType, float toXType, float fromYType, float toYType, long Duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXType, Animation.RELATIVE_TO_SELF, toXType, Animation.RELATIVE_TO_SELF, fromYType, Animation.RELATIVE_TO_SELF, toYType);
        // With fill-after off, the view returns to its laid-out position when the animation ends;
        // for example, X from 0 to 1 slides one full width right and then snaps back.
        animation.setFillAfter(false);
        animation.setDuration(Duration);
        view.startAnimation(animation);
        animation.startNow();
    }
}
