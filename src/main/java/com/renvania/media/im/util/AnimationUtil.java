/*
 * Plays a one-off slide on a view whose offsets are fractions of the view's own size; when it
 * ends, the view shows at its laid-out place again.
 */
package com.renvania.media.im.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

  public static void translateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
    // With RELATIVE_TO_SELF, a toXDelta of 1 slides the view by one full view width, and -1 slides
    // it one width to the left.
    Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
        Animation.RELATIVE_TO_SELF, toXDelta,Animation.RELATIVE_TO_SELF, fromYDelta,Animation.RELATIVE_TO_SELF, toYDelta);//设置平移的边界
    translateAnimation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
    translateAnimation.setDuration(duration);//动画执行的时间
    view.startAnimation(translateAnimation);//给view设置动画效果
    translateAnimation.startNow();//让动画立即开始
  }

}
