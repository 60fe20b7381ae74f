/*
 * Shows a one-shot pop-up badge. Callers fill in a logo and the nick and count texts, then show()
 * runs a prebuilt animation that pops the whole view in, holds it, and shrinks it away. When the
 * animation ends, the view hides itself and tells the completion listener. The animation set is
 * built once in the constructor chain and reused on every show(), and hide() cuts it short. The
 * listener is read only when the animation ends, so it can be set at any point before then.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.res.R2;

/**
 * 精选特效view
 */

public class PickEffectView extends FrameLayout {

    private ImageView logoView;

    private TextView pickNumView;

    private TextView userNickView;

    private TextView pickNumInfoView;

    private AnimatorSet animatorSet;

    private CompletionListener completionListener;

    public PickEffectView(@NonNull Context context) {
        this(context, null);
    }

    public PickEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupAnimations() {
        // Pop-in phase: alpha rises from 0.2 and scale grows from 0 to full over 300 ms, and the
        // overshoot interpolator makes the scale briefly pass 1 before it settles.
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0.2f, 1);
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0, 1);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0, 1);
        AnimatorSet showSet = new AnimatorSet();
        showSet.setDuration(300);
        showSet.setInterpolator(new OvershootInterpolator());
        showSet.playTogether(showAlpha, showScaleX, showScaleY);

        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0);
        ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1, 0);
        ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1, 0);
        AnimatorSet hideSet = new AnimatorSet();
        hideSet.setDuration(300);
        // The 2400 ms start delay is how long the badge stays at full size, so a whole run lasts
        // about 300 + 2400 + 300 = 3000 ms.
        hideSet.setStartDelay(2400);
        // Anticipate pulls the values slightly back up before they fall to 0, giving a small swell
        // before the badge vanishes.
        hideSet.setInterpolator(new AnticipateInterpolator());
        hideSet.playTogether(hideAlpha, hideScaleX, hideScaleY);

        animatorSet = new AnimatorSet();
        // playSequentially starts the hide phase only after the show phase ends, so the hide delay
        // counts from the moment the pop-in finishes.
        animatorSet.playSequentially(showSet, hideSet);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ending as GONE lets the next show() start from a hidden state again, and the
                // listener is called after the visibility change.
                setVisibility(GONE);
                if (completionListener != null) {
                    completionListener.onCompleted();
                }
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_widget_pick_effect, this);
        logoView = (ImageView) findViewById(R2.id.iv_pick_effect_logo);
        pickNumView = (TextView) findViewById(R2.id.tv_pick_num);
        userNickView = (TextView) findViewById(R2.id.tv_user_nick);
        pickNumInfoView = (TextView) findViewById(R2.id.tv_pick_num_info);

        setupAnimations();
    }

    public PickEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so each instance inflates its layout and builds
        // animatorSet before any public method can be called.
        initViews(context);
    }

    public void loadLogo(Context context, String url) {
        ImageUtil.load(context, url, logoView);
    }

    public void setPickInfo(String userNick, int num) {
        // The same num fills two formatted strings, one for the count view and one for the info
        // line.
        pickNumView.setText(getContext().getString(R2.ResourceStrings.ypsdk_pick_effect_num, num));
        userNickView.setText(userNick);
        pickNumInfoView.setText(getContext().getString(R2.ResourceStrings.ypsdk_pick_effect_num_info, num));
    }

    public void show() {
        // Visibility is set before starting, so the pop-in is seen from its first frame.
        setVisibility(VISIBLE);
        animatorSet.start();
    }

    public void hide() {
        // If the set is running, cancel() also delivers onAnimationEnd to its listeners, so the
        // completion callback fires here too; setting GONE afterwards covers the case where
        // nothing was running.
        animatorSet.cancel();
        setVisibility(GONE);
    }

    public void setAnimListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface CompletionListener {
        void onCompleted();
    }

}
