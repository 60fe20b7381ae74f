/*
 * Result popup for a fishing round that shows the fish image and the amount won, or a gray fish
 * and a different button when nothing was won. showGain fills the views from the amount, the image
 * URL and the fish type, then calls show, which starts a pop-in scale and fade. dismiss is
 * overridden to play a shrink-and-fade first, and it calls the real Dialog.dismiss only when that
 * animation ends. Back and outside touch cannot close the dialog, so the button is the only exit,
 * and it also reports whether anything was won.
 */
package com.m4399.renvania.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.StrokeTextView;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 * 幸运钓鱼 获得 弹窗
 */

public class LuckyFishGainDialog extends Dialog {

    private ImageView fishImage;            //鱼图像
    private StrokeTextView gainNumber;     //获得的盒币数
    private ImageView gainButton;           //获得按钮
    private ConstraintLayout contentLayout; //内容布局
    /**
     * Kept from showGain so the button handler can later report "get" or "not_get".
     */
    private int gainAmount;                 //获得盒币数

    public LuckyFishGainDialog(@NonNull Context context) {
        super(context, R.style.RenvaNia_Base_Dialog);
        setContentView(R.layout.m4399_view_dialog_lucky_fish_gain);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        // The window is shown first so that contentLayout is attached when the animation starts.
        super.show();
        playShowAnimation();
    }

    @Override
    public void dismiss() {
        // Does not close the window here. The window goes away when the dismiss animation ends.
        playDismissAnimation();
    }

    /**
     * 直接取消弹窗
     */
    private void dismissDirectly() {
        // Bypasses the overridden dismiss so the window really closes without starting another
        // animation.
        super.dismiss();
    }

    /**
     * 播放弹窗显示动画
     */
    private void playShowAnimation() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.8f, 1.03f)   //X轴缩放
                .setDuration(320);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.8f, 1.03f)   //Y轴缩放
                .setDuration(320);

        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(contentLayout, "scaleX", 1.03f, 1f)    //X轴缩放
                .setDuration(180);
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(contentLayout, "scaleY", 1.03f, 1f)    //Y轴缩放
                .setDuration(180);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f)           //透明度
                .setDuration(500);                                                                   //持续时长

        AnimatorSet animatorSet = new AnimatorSet();
        // Second stage: when the first X scale finishes at 320 ms, it settles from 1.03 back to 1
        // over 180 ms. The overshoot therefore ends at 500 ms, the same moment the fade-in
        // finishes.
        animatorSet.play(scaleXAnim2).with(scaleYAnim2).after(scaleXAnim);

        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);

        animatorSet.start();
    }


    /**
     * 播放 弹窗隐藏动画
     */
    private void playDismissAnimation() {
        // Shrinks to 0 over 200 ms while fading over 180 ms, so the set ends after the longer 200
        // ms.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentLayout, "scaleX", 1f, 0f)         //X轴缩放
                .setDuration(200);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentLayout, "scaleY", 1f, 0f)         //Y轴缩放
                .setDuration(200);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f)           //透明度
                .setDuration(180);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Listeners are removed before closing so this end callback cannot run again for
                // the same set.
                animatorSet.removeAllListeners();
                dismissDirectly();
            }
        });
        animatorSet.start();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        fishImage = (ImageView) findViewById(R.id.iv_fish_bg);
        gainNumber = (StrokeTextView) findViewById(R.id.tv_gain_num);
        contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
        gainButton = (ImageView) findViewById(R.id.tv_gain_btn);

        gainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the closing animation, so the event below is reported while the
                // window is still on screen.
                dismiss();

                HashMap<String, String> amountEventKey = new HashMap<>();
                // Any amount of zero or below counts as nothing won.
                if (gainAmount <= 0) {
                    amountEventKey.put("type", "not_get");
                } else {
                    amountEventKey.put("type", "get");
                }
                AnalyticsUtil.trackEventWithParams("guild_lucky_fish_rob_hebi_dialog_click", amountEventKey);
            }
        });
    }


    /**
     * 调用后 显示弹窗
     *
     * @param amount   获得盒币数
     * @param imageUrl 鱼图片地址
     * @param type     鱼的类型
     */
    public void showGain(int amount, String imageUrl, int type) {
        this.gainAmount = amount;
        // Nothing won: swaps the button image and loads the fish with the gray placeholder. The
        // amount text is left unchanged.
        if (amount <= 0) {
            gainButton.setBackgroundResource(R.drawable.m4399_png_lucky_fish_gain_i_konw);
            ImageUtil.load(getContext(), imageUrl, fishImage, R.drawable.m4399_png_lucky_fish_type_gray);
        } else {
            SpannableString ss = new SpannableString("获得" + amount + "盒币");
            // Enlarges only the digits, to 33dp. For an amount of 150 the text is "获得150盒币", and
            // the span runs from index 2 to 5, covering the three digits after the two-character
            // prefix.
            ss.setSpan(new AbsoluteSizeSpan(33, true), 2, String.valueOf(amount).length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // The type picks the placeholder image and the stroke colour for the amount. Any type
            // other than 1, 2 or 3 loads no image and keeps the previous stroke.
            switch (type) {
                case 1: {
                    ImageUtil.load(getContext(), imageUrl, fishImage, R.drawable.m4399_png_lucky_fish_type_blue);
                    gainNumber.setSupportStroke(Color.parseColor("#385590"));
                    break;
                }
                case 2: {
                    ImageUtil.load(getContext(), imageUrl, fishImage, R.drawable.m4399_png_lucky_fish_type_red);
                    gainNumber.setSupportStroke(Color.parseColor("#B42F00"));
                    break;
                }
                case 3: {
                    ImageUtil.load(getContext(), imageUrl, fishImage, R.drawable.m4399_png_lucky_fish_type_gold);
                    gainNumber.setSupportStroke(Color.parseColor("#CC3000"));
                    break;
                }
            }

            gainNumber.setText(ss);
        }

        show();
    }
}
