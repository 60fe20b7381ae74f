/*
 * Floats images up over this view: each addFloatingImage call adds a 35 dp ImageView, loads the
 * URL into it, and plays a 200 ms fade-and-grow followed by a 2500 ms accelerating move along a
 * curve from (screenWidth, screenHeight) to a random x at the top. Each started animator is kept
 * in a list so that detaching or a configuration change can cancel the running ones. A listener
 * removes the image view when its animation stops.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BezierAnimView extends FrameLayout {

    private static final float ALPHA_START = 0.2f;
    private static final float ALPHA_END = 1.0f;

    private static final float SCALE_START = 0.0f;
    private static final float SCALE_END = 1.0f;

    private static final int FADE_DURATION = 200;
    private static final int MOVE_DURATION = 2500;

    private Random random;
    private Interpolator accelerateInterpolator;
    private Interpolator linearInterpolator;

    /**
     * One LayoutParams instance is shared by every floating image, so all of them get the same 35
     * dp square.
     */
    private FrameLayout.LayoutParams iconParams;
    private List<Animator> animators;//所有浮空动画

    public BezierAnimView(Context context){
        this(context, null);
    }

    public BezierAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        random = new Random();
        linearInterpolator = new LinearInterpolator();//线性插值器，在动画的时间内变化速率始终一致
        accelerateInterpolator = new AccelerateInterpolator();//加速插值器,动画变化开始很慢，然后开始加速
        // 初始化道具参数
        iconParams = new FrameLayout.LayoutParams(
                DensityUtil.dpToPx(getContext(), 35.0f),
                DensityUtil.dpToPx(getContext(), 35.0f));

        animators = new ArrayList<>();
    }

    private void cancelAnimations(){
        // Iterates over a copy because cancelling an animator also ends it, and the end callback
        // removes it from animators during the loop.
        for(Animator a : new ArrayList<>(animators)){
            if(a.isRunning()){
                a.cancel();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cancelAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    /**
     * Does the same cancelling as onConfigurationChanged, for callers that pass configuration
     * changes on themselves.
     */
    public void onConfigChanged(Configuration config) {
        cancelAnimations();
    }

    public void addFloatingImage(String url,int screenWidth, int screenHeight){
        // An empty or null url adds nothing.
        if(TextUtils.isEmpty(url)){
            return;
        }

        ImageView view = new ImageView(getContext());
        view.setLayoutParams(iconParams);
        addView(view);

        ImageUtil.load(getContext(), url, view);

        Animator anim = createFloatAnimator(view,screenWidth,screenHeight);
        anim.addListener(new ViewRemoveListener(view));
        anim.start();

        // Added after start and removed in onAnimationEnd, so the list holds only animators still
        // in flight.
        animators.add(anim);
    }

    // 组合渐显缩放动画和移动动画
    private Animator createFloatAnimator(View view, int screenWidth, int screenHeight){
        AnimatorSet s = createFadeScaleAnimator(view);
        ValueAnimator moveAnimator = createMoveAnimator(view,screenWidth,screenHeight);

        AnimatorSet ss = new AnimatorSet();
        // The move starts only after the fade-scale finishes, and only the move gets the
        // accelerate interpolator.
        ss.playSequentially(s, moveAnimator);

        moveAnimator.setInterpolator(accelerateInterpolator);
        ss.setTarget(view);
        return ss;
    }

    private AnimatorSet createFadeScaleAnimator(View view){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, ALPHA_START, ALPHA_END);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, SCALE_START, SCALE_END);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, SCALE_START, SCALE_END);

        AnimatorSet s = new AnimatorSet();
        s.setDuration(FADE_DURATION);
        s.setInterpolator(linearInterpolator);
        s.playTogether(alpha,scaleX,scaleY);

        s.setTarget(view);
        return s;
    }

    // 随机生成贝塞尔曲线的控制点
    private PointF randomPoint(float sliceRatio,int screenHeight){
        PointF p = new PointF();
        // nextInt needs a positive bound, so a view not yet laid out uses x 0 instead of throwing.
        // With screenHeight 1000, ratio 2 gives y from 0 to 499.5 and ratio 1 gives 0 to 999.
        p.x = getWidth() > 0 ? random.nextInt(getWidth()) : 0;
        p.y = screenHeight > 0 ? random.nextInt(screenHeight) / sliceRatio : 0;
        return p;
    }

    /**
     * 沿贝塞尔曲线移动到顶部的动画
     */
    private ValueAnimator createMoveAnimator(View view, int screenWidth, int screenHeight){
        PointF p0 = new PointF(screenWidth, screenHeight);
        PointF p1 = randomPoint(2,screenHeight);
        PointF p2 = randomPoint(1,screenHeight);
        PointF p3 = new PointF(getWidth() > 0 ? random.nextInt(getWidth()) : 0, 0);

        // p0 and p3 are the start and end values; the two random points go to BezierPointEvaluator
        // as its control points.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(p1, p2), p0, p3);
        animator.addUpdateListener(new PositionUpdateListener(view));
        animator.setTarget(view);
        animator.setDuration(MOVE_DURATION);
        return animator;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener{
        View view;

        PositionUpdateListener(View view){
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator a) {
            // The position comes straight from the evaluator; the alpha set below replaces the
            // fade-in's final 1.0, so a quarter of the way through it is 0.75.
            PointF p = (PointF) a.getAnimatedValue();
            view.setX(p.x);
            view.setY(p.y);
            // 随动画进度逐渐淡出
            view.setAlpha(1 - a.getAnimatedFraction());
        }
    }

    private class ViewRemoveListener extends AnimatorListenerAdapter{
        View view;

        ViewRemoveListener(View view){
            this.view = view;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // On cancel the view is removed at once; the end callback that follows a cancel then
            // drops the animator from the list.
            removeView(view);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeView(view);
            animators.remove(animation);
        }
    }
}
