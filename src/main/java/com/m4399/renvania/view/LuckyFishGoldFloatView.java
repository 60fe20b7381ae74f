/*
 * Builds a horizontal row of images for a gold amount, an icon followed by one digit picture per
 * character, and animates the whole row floating up and away. setGoldValue must run before
 * playAnimation, since the row is empty until then. The animator is built once in the constructor
 * and reused; each play adds a one-shot end listener that clears the animator's listeners and then
 * calls the caller's callback.
 */
package com.m4399.renvania.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class LuckyFishGoldFloatView extends LinearLayout {

    private Context context;
    private ImageView goldIcon;
    private ObjectAnimator floatAnimator;

    public LuckyFishGoldFloatView(Context context) {
        this(context, null);
    }

    public LuckyFishGoldFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The icon is created once and re-added by every setGoldValue; it is 52 x 34dp, while each
        // digit is 17 x 34dp.
        goldIcon = new ImageView(context);
        goldIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 52), DensityUtil.dip2px(context, 34)));
        goldIcon.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        initAnimator();
    }

    private void initAnimator() {
        // yOffset drives translationX and yIncrease translationY: by fraction 0.3 of the 1600ms
        // the row has moved right 20dp (100dp / 5) and up 36dp, then it drifts right to 100dp
        // while its height holds.
        float yOffset = DensityUtil.dip2px(context, 100);
        float yIncrease = -DensityUtil.dip2px(context, 36);
        Keyframe translationXStart = Keyframe.ofFloat(0f, 0);
        Keyframe translationXMid = Keyframe.ofFloat(0.3f, yOffset / 5f);
        Keyframe translationXEnd = Keyframe.ofFloat(1f, yOffset);
        Keyframe translationYStart = Keyframe.ofFloat(0f, 0);
        Keyframe translationYMid = Keyframe.ofFloat(0.3f, yIncrease);
        Keyframe translationYEnd = Keyframe.ofFloat(1f, yIncrease);

        // Scale rises from 0.6 to 1 by fraction 0.3, then settles to 0.8; X and Y share these
        // keyframes so the row keeps its proportions.
        Keyframe scaleStart = Keyframe.ofFloat(0f, 0.6f);
        Keyframe scaleMid = Keyframe.ofFloat(0.3f, 1f);
        Keyframe scaleEnd = Keyframe.ofFloat(1f, 0.8f);

        // Alpha has keyframes only at 0.3 (opaque) and the end (transparent), so the row fades
        // over the last 70 percent.
        Keyframe alphaMid = Keyframe.ofFloat(0.3f, 1f);
        Keyframe alphaEnd = Keyframe.ofFloat(1f, 0f);

        floatAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofKeyframe("translationX", translationXStart, translationXMid, translationXEnd),
                PropertyValuesHolder.ofKeyframe("translationY", translationYStart, translationYMid, translationYEnd),
                PropertyValuesHolder.ofKeyframe("scaleX", scaleStart, scaleMid, scaleEnd),
                PropertyValuesHolder.ofKeyframe("scaleY", scaleStart, scaleMid, scaleEnd),
                PropertyValuesHolder.ofKeyframe("alpha", alphaMid, alphaEnd));
        floatAnimator.setDuration(1600);
    }

    public void setGoldValue(String value) {
        // Clearing first detaches goldIcon, since adding a view that already has a parent throws,
        // and drops the previous digits.
        removeAllViews();
        this.addView(goldIcon);
        for (int i = 0; i < value.length(); i++) {
            char charAt = value.charAt(i);
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 17), DensityUtil.dip2px(context, 34)));
            // Characters other than 0 to 9 still add a 17dp image, only without a background.
            switch (charAt) {
                case '0':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_0);
                    break;
                case '1':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_1);
                    break;
                case '2':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_2);
                    break;
                case '3':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_3);
                    break;
                case '4':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_4);
                    break;
                case '5':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_5);
                    break;
                case '6':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_6);
                    break;
                case '7':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_7);
                    break;
                case '8':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_8);
                    break;
                case '9':
                    iv.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gold_gain_9);
                    break;
            }
            addView(iv);
        }
    }

    public void playAnimation(final OnAnimationFinishListener listener) {
        // A pivot at the left edge and bottom makes the scaling grow from the bottom-left corner;
        // getHeight is 0 if the view has not been laid out yet.
        setVisibility(View.VISIBLE);
        setPivotX(0);
        setPivotY(getHeight());
        floatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing here keeps listeners from piling up across repeated plays.
                floatAnimator.removeAllListeners();
                if(listener != null){
                    listener.onFinish();
                }
            }
        });
        floatAnimator.start();
    }

    public interface OnAnimationFinishListener{
        void onFinish();
    }
}
