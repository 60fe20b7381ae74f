/*
 * Plays two Lottie animations side by side inside an inflated frame, and hides the frame once both
 * have finished. startAnimations makes the view visible, resets the two end flags, then starts
 * each animation and attaches a one-shot end listener to it. Whichever listener runs second sees
 * the other flag already set and switches the view to GONE. Until startAnimations is called, the
 * view keeps whatever visibility its layout gives it.
 */
package com.m4399.renvania.player.shared;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;

public class SharedPaidouView extends FrameLayout {

    /**
     * Both animation views are looked up again on each startAnimations call rather than when the
     * frame is inflated.
     */
    private LottieAnimationView paidouAnimation;
    private LottieAnimationView paidouNumAnimation;
    /**
     * Both flags are cleared by startAnimations and set only by its end listeners.
     */
    private boolean animationEnded = false;
    private boolean numAnimationEnded = false;

    public SharedPaidouView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates into this frame, so the findViewById lookups in startAnimations can find both
     * Lottie views.
     */
    private void initView() {
        inflate(getContext(), R.layout.m4399_view_shared_video_paidou, this);
    }

    public void startAnimations() {
        setVisibility(VISIBLE);
        animationEnded = false;
        numAnimationEnded = false;
        paidouAnimation = (LottieAnimationView) findViewById(R.id.lav_paidou);
        paidouAnimation.playAnimation();
        // The listener is attached right after play is requested and reacts only to the end
        // callback.
        paidouAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing itself keeps listeners from piling up, since every startAnimations call
                // adds a new pair.
                paidouAnimation.removeAnimatorListener(this);
                animationEnded = true;
                // Only the later of the two ends hides the view. For example, if the number
                // animation ends first, it sets its flag and waits; this end then sees it and
                // hides.
                if (numAnimationEnded) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        paidouNumAnimation = (LottieAnimationView) findViewById(R.id.lav_paidou_num);
        paidouNumAnimation.playAnimation();
        paidouNumAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                paidouNumAnimation.removeAnimatorListener(this);
                numAnimationEnded = true;
                // Mirrors the other listener: the view is hidden only once both flags are true.
                if (animationEnded) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public SharedPaidouView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SharedPaidouView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
