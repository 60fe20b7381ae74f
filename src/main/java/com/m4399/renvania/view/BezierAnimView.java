/*
 * A FrameLayout that floats small images upward along random curves. A message posted to
 * messageHandler carries an index into the images list; showImage adds a 35dp ImageView for that
 * drawable. It then plays a 200ms pop-in (alpha 0.2 to 1, scale 0 to 1), followed by a 2500ms
 * accelerating move from (startX, maxY) to a random x on the top edge, fading out as it goes. The
 * view is removed when its animation ends. setImages must be called before any message arrives,
 * and the view needs a nonzero width and maxY for the random positions.
 */
package com.m4399.renvania.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvania.framework.util.DensityUtil;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BezierAnimView extends FrameLayout {

    private Random random;
    private List<Drawable> images;
    private Interpolator linearInterpolator;
    private Interpolator accelerateInterpolator;
    private ScheduledExecutorService executor;
    private LayoutParams imageLayoutParams;
    private int maxY;
    private int startX;

    /**
     * This Handler is built without a Looper argument, so it binds to the looper of the thread
     * that constructs the view; msg.what must be a valid index into images.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showImage(msg.what);
        }
    };


    public BezierAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        random = new Random();

        // The pool is shut down and set to null in onDetachedFromWindow.
        executor = Executors.newScheduledThreadPool(5);

        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        // All spawned children share this one LayoutParams object, so each image is 35dp square,
        // and changing it would affect every child.
        imageLayoutParams = new LayoutParams(
                DensityUtil.dip2px(getContext(), 35), DensityUtil.dip2px(getContext(), 35));
    }

    public void setImages(List<Drawable> images) {
        this.images = images;
    }

    private Animator createAnimator(View target) {
        AnimatorSet alphaScaleAnimator = createAlphaScaleAnimator(target);
        ValueAnimator pathAnimator = createPathAnimator(target);

        AnimatorSet animatorSet = new AnimatorSet();
        // The pop-in finishes before the path motion starts.
        animatorSet.playSequentially(alphaScaleAnimator, pathAnimator);

        // Accelerating means each image leaves the bottom slowly and speeds up toward the top.
        pathAnimator.setInterpolator(accelerateInterpolator);
        animatorSet.setTarget(target);

        return animatorSet;
    }

    private AnimatorSet createAlphaScaleAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1f);
        AnimatorSet alphaScaleAnimator = new AnimatorSet();
        alphaScaleAnimator.setDuration(200);
        alphaScaleAnimator.setInterpolator(linearInterpolator);
        alphaScaleAnimator.playTogether(alpha, scaleX, scaleY);
        alphaScaleAnimator.setTarget(target);
        return alphaScaleAnimator;
    }

    private ValueAnimator createPathAnimator(View target) {
        // The path starts at (startX, maxY) and ends at a random x with y 0, the top edge; the two
        // random points handed to BezierEvaluator shape the curve between them.
        ValueAnimator pathAnimator = ValueAnimator.ofObject(
                new BezierEvaluator(randomPoint(2f), randomPoint(1f)),
                new PointF(startX, maxY),
                new PointF(random.nextInt(getWidth()), 0));
        pathAnimator.addUpdateListener(new PositionUpdateListener(target));
        pathAnimator.setTarget(target);
        pathAnimator.setDuration(2500);
        return pathAnimator;
    }

    private PointF randomPoint(float y) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(getWidth());
        // The divisor narrows the y range: with maxY 800, nextInt gives 0 to 799, so y=2 yields 0
        // to 399.5 and y=1 yields 0 to 799.
        pointF.y = random.nextInt(maxY) / y;
        return pointF;
    }

    private void showImage(int index) {
        final ImageView imageView = new ImageView(getContext());
        // Throws if images is null or the index is out of range.
        imageView.setImageDrawable(images.get(index));
        imageView.setLayoutParams(imageLayoutParams);

        addView(imageView);

        Animator animator = createAnimator(imageView);
        // The listener removes each child when its animation ends, so finished images do not pile
        // up in the layout.
        animator.addListener(new RemoveViewListener(imageView));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        // A null token removes every pending message and callback, so no showImage runs after the
        // view leaves the window.
        messageHandler.removeCallbacksAndMessages(null);
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        View target;

        PositionUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF that BezierEvaluator produced for the current fraction;
            // setX/setY place the view's top-left corner there.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha falls with the animated fraction, e.g. 0.5 halfway along the path; it starts
            // at 1, matching where the pop-in left it.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {

        View target;

        RemoveViewListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // onAnimationEnd also fires after a cancel, so a cancelled image is removed as well.
            removeView(target);
        }
    }
}
