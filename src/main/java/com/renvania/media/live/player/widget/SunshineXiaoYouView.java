/*
 * Shows a sunshine value as a circular progress bar with "current/max" text, where values from
 * 10000 up are written with a "w" suffix. configure() must run first to set the maximum, its label
 * and the threshold at which the icon switches to an animated drawable. setProgress() clamps and
 * displays values, and playAndReset() runs a 10 s roll from the current value to 0. During that
 * roll the animating flag keeps incoming values stored but undisplayed until the roll ends and
 * reapplies them.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.im.widget.YPCircleProgressBar;
import com.renvania.media.live.res.R;

import java.util.Locale;

/**
 * 阳光视图
 */
public class SunshineXiaoYouView extends FrameLayout {

    /**
     * Divisor for the "w" suffix in formatValue.
     */
    public static final int UNIT_WAN = 10000;

    private ImageView icon;
    private YPCircleProgressBar progressBar;
    private TextView valueText;

    // member
    private int progress = 0;/*进度值*/
    /**
     * Progress at which the icon switches to the animated drawable; set by configure().
     */
    private int animThreshold;
    private int secondaryValue;
    private int maxValue;

    private boolean animating = false;/*是否正在播放回落动画*/
    private String maxText;/*最大值*/
    private int animStartProgress = 0;/*动画开始进度值*/

    public SunshineXiaoYouView(Context context) {
        this(context,null);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative values are ignored and values above maxValue are clamped, so with max 100,
     * setProgress(150) stores 100.
     */
    public void setProgress(int progress) {
        if(progress<0){
            return;
        }
        if(progress>maxValue){
            this.progress = maxValue;
        }
        if(progress<=maxValue){
            this.progress = progress;
        }
        // While rolling, the value is only stored; the roll's end listener calls
        // setProgress(progress) to show it.
        if(animating){
            return;
        }
        valueText.setText(formatValue(this.progress)+"/"+maxText);
        progressBar.setProgress(this.progress);
        // At or above the threshold an animated icon keeps running and below it the static image
        // returns. The static icon is only swapped for the animation once progress is strictly
        // above the threshold.
        if(icon.getDrawable() instanceof AnimationDrawable){
            //已是动画：低于阈值换回静态图，否则确保动画在播放
            if(this.progress<animThreshold){
                icon.setImageResource(R.drawable.m4399_ypsdk_png_xy_00);
            }else{
                final AnimationDrawable drawable = (AnimationDrawable) icon.getDrawable();
                if(!drawable.isRunning()){
                    drawable.start();
                }
            }
        }else {
            // 没有动画且超过阈值，换成动画并开始
            if(this.progress>animThreshold){
                icon.setImageResource(R.drawable.m4399_ypsdk_xml_anim_list_sunshine_xy);
                AnimationDrawable drawable = (AnimationDrawable) icon.getDrawable();
                drawable.start();
            }
        }
    }

    public SunshineXiaoYouView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunshineXiaoYouView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Ignored while a roll is running. The roll captures progress in animStartProgress before it
     * is zeroed here, so the bar starts from the old value and, unless a newer value arrives
     * meanwhile, ends showing 0.
     */
    public void playAndReset() {
        if(animating){
            return;
        }
        startRollAnimation();
        progress = 0;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.m4399_ypsdk_widget_sunshine_xiaoyou_view,this);
        progressBar = (YPCircleProgressBar) findViewById(R.id.circle_progress_bar);
        icon = (ImageView) findViewById(R.id.iv_xiao_you);
        valueText = (TextView) findViewById(R.id.tv_sunshine_value);
    }

    private void startRollAnimation() {

        animating = true;
        animStartProgress = progress;
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(10000);
        animator.setFloatValues(1f,0.8f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The animated value falls from 1 to 0.8, and (value - 0.8) / 0.2 maps that to a
                // fraction from 1 to 0. With a start of 500, value 0.9 shows about 250 and 0.8
                // shows 0.
                int newValue = (int) (animStartProgress * ((value-0.8f)/(0.19999999f)));
                valueText.setText(formatValue(newValue)+"/"+maxText);
                progressBar.setProgress(newValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets any icon scale and clears the roll state before reapplying the stored
                // progress.
                icon.setScaleX(1);
                icon.setScaleY(1);
                animating = false;
                animStartProgress = 0;
                setProgress(progress);
            }
        });
        animator.start();
    }

    private String formatValue(int value) {
        // 20000 gives "2w", 12345 gives "1.2w" and 9999 stays "9999"; the one-decimal form uses
        // the default locale, so the separator may be a comma.
        if(value >=UNIT_WAN){
            if(value % UNIT_WAN ==0){//刚好一万一万
                return String.valueOf((value /UNIT_WAN) + "w");
            }else {//保留一位小数点
                return String.format(Locale.getDefault(),"%.1fw",value / 10000.f);
            }
        }else {
            return String.valueOf(value);
        }

    }

    public void configure(int useShineCount ,int totalProduceCount, int totalConsumeCount) {
        // One negative argument rejects the whole call and leaves the earlier configuration in
        // place.
        if(useShineCount <0 || totalProduceCount <0 || totalConsumeCount <0){
            return;
        }
        this.animThreshold = useShineCount;
        this.secondaryValue = totalProduceCount;
        this.maxValue = totalConsumeCount;
        maxText = formatValue(totalConsumeCount);
        progressBar.setMax(maxValue);
    }

    public boolean isAnimating() {
        return animating;
    }
}
