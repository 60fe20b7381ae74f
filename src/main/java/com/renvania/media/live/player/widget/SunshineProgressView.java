/*
 * Shows sunshine progress as "current/target" text colored by three thresholds, plus an icon that
 * switches to a frame animation once the first threshold is reached. setThresholds must come
 * before setProgress, since both the text color and the "w" target label depend on it. sendGifts
 * resets progress to 0 behind a ten-second count-down and hands the gifts to a SunshineAnimView.
 * While the count-down runs, setProgress only stores values, and the animation's end renders the
 * latest stored one.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvania.media.im.entity.SunshineLevel;
import com.renvania.media.library.widget.ColourTextView;
import com.renvania.media.live.player.R;
import com.renvania.media.im.entity.SunshineGift;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SunshineProgressView extends RelativeLayout {

    private ImageView icon;
    private ColourTextView progressText;

    /**
     * Kept between 0 and levelThreeThreshold by setProgress; sendGifts sets it straight to 0.
     */
    private int progress = 0;

    private int levelOneThreshold;
    private int levelTwoThreshold;
    private int levelThreeThreshold;

    private String targetLabel;

    private SunshineAnimView animView;

    private List<SunshineLevel> sunshineLevels;

    /**
     * True while the count-down runs; during that time setProgress draws nothing and sendGifts
     * returns at once.
     */
    private boolean animating = false;
    /**
     * Progress when the count-down started; the displayed number runs from this value down to 0.
     */
    private int animStartProgress = 0;

    public SunshineProgressView(Context context) {
        this(context, null);
    }

    public SunshineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunshineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_view_ygpz_xy, this);

        icon = (ImageView) findViewById(R.id.iv_ygpz_xy);
        progressText = (ColourTextView) findViewById(R.id.ctv_ygpz_progress);
    }

    private void playProgressAnimation() {
        animating = true;
        animStartProgress = progress;

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000 * 10);
        // Animates from 1 down to 0.8, and the update maps that range onto animStartProgress down
        // to 0. For example, with a start of 20000, a value of 0.9 shows 10000.
        valueAnimator.setFloatValues(1, 0.8f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                int currPro = (int) (((scale - 0.8f) / (1 - 0.8f)) * animStartProgress);

                int normalColor = 0xFF888888; //灰色
                int color = normalColor;

                // The checks run from the lowest to the highest threshold, so the last threshold
                // reached picks the color.
                if (currPro >= levelOneThreshold) {
                    color = 0xFFFEAE28; //黄色
                }
                if (currPro >= levelTwoThreshold) {
                    color = 0xFFFF910C; //橙色
                }

                if (currPro >= levelThreeThreshold) {
                    color = 0xFFF8343A; //红色
                }
                progressText.setColourText(currPro + "/" + targetLabel, color, String.valueOf(currPro));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon.setScaleX(1);
                icon.setScaleY(1);
                animating = false;
                animStartProgress = 0;
                // Renders the stored progress: the 0 set by sendGifts, or whatever setProgress
                // stored during the animation.
                setProgress(progress);
                if (animView != null) {
                    animView.onProgressAnimationEnd();
                }
            }
        });

        valueAnimator.start();
    }

    public void setThresholds(int levelOne, int levelTwo, int levelThree) {
        // One negative value rejects the whole call, leaving all three thresholds and the label
        // unchanged.
        if (levelOne < 0 || levelTwo < 0 || levelThree < 0) {
            return;
        }
        levelOneThreshold = levelOne;
        levelTwoThreshold = levelTwo;
        levelThreeThreshold = levelThree;

        // The label gives the level-three threshold in units of 10000: 30000 gives "3w", 15000
        // gives "1.5w" and 5000 gives "0.5w".
        if (levelThree >= 10000 && levelThree % 10000 == 0) {
            targetLabel = (levelThree / 10000) + "w";
        } else {
            targetLabel = (levelThree / 10000.0f) + "w";
        }
    }

    public void setSunshineLevels(List<SunshineLevel> sunshineLevels) {
        this.sunshineLevels = sunshineLevels;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {

        if (progress < 0) return;

        // Values above the top threshold are clamped; for example, 50000 with a top of 30000
        // stores 30000.
        if (progress > levelThreeThreshold) {
            this.progress = levelThreeThreshold;
        }

        if (progress <= levelThreeThreshold) {
            this.progress = progress;
        }

        if (animating) return;

        int normalColor = 0xFF888888; //灰色
        int color = normalColor;

        if (this.progress >= levelOneThreshold) {
            color = 0xFFFEAE28; //黄色
        }
        if (this.progress >= levelTwoThreshold) {
            color = 0xFFFF910C; //橙色
        }

        if (this.progress >= levelThreeThreshold) {
            color = 0xFFF8343A; //红色
        }

        progressText.setColourText(this.progress + "/" + targetLabel, color, String.valueOf(this.progress));

        //动画
        if (icon.getDrawable() instanceof AnimationDrawable) {

            // Dropping below level one replaces the running animation with the static default
            // image; otherwise the animation is started only if it is stopped.
            if (this.progress < levelOneThreshold) {
                icon.setImageResource(R.drawable.m4399_ypsdk_png_xy_default);
            }else{
                AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
                if(!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
            }
        }else{
            // With a static icon, reaching level one swaps in the frame-animation list and starts
            // it.
            if (this.progress >= levelOneThreshold) {
                icon.setImageResource(R.drawable.m4399_ypsdk_xml_anim_list_sunshine_xy);
                AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
                animationDrawable.start();
            }
        }
    }


    public void sendGifts(List<SunshineGift> sunshineGifts, int totalNum, SunshineAnimView sunshineAnimView) {

        if (animating) return;
        animView = sunshineAnimView;

        // Index into sunshineLevels: 0 below level two, 1 from level two and 2 from level three.
        // If the list is shorter than that, the image URL stays null.
        int level = 0;

        if (progress >= levelTwoThreshold) {
            level = 1;
        }

        if (progress >= levelThreeThreshold) {
            level = 2;
        }

        playProgressAnimation();
        if (animView != null) {
            String sunshineImageUrl = null;
            if (sunshineLevels != null && sunshineLevels.size() > level) {
                sunshineImageUrl = sunshineLevels.get(level).getImage();
            }

            // The view's screen position is passed as the start point of the gift animation.
            int[] viewPos = new int[2];
            getLocationOnScreen(viewPos);

            animView.setSunshineImageUrl(sunshineImageUrl);
            animView.playGiftAnimation(sunshineGifts, totalNum, viewPos[0], viewPos[1]);
        }

        // Reset only after playProgressAnimation has captured the old value, so the count-down
        // still starts from the previous progress.
        progress = 0;

    }
}
