/*
 * Moves chosen views between two activities by hand. startActivity stores the views' screen bounds
 * in the intent, enter in the started activity animates each matching view from those bounds to
 * its own, and exit plays that in reverse before finishing.
 */
package cn.m4399.support.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-element transition between two activities: the views named in the options grow from
 * where they stood in the calling activity into their place in the started one, and shrink back
 * when it exits.
 */
public class EasyTransition {
    private static final String EXTRA_VIEW_ATTRS = "easy_transition_view_attrs";

    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.collectViewAttrs();
        intent.putParcelableArrayListExtra(EXTRA_VIEW_ATTRS, options.getViewAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        // Zero for both animations turns off the window transition, so the view animation is the
        // only motion seen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Runs once the started activity is laid out; the listener hears the end even when there are
     * no shared views.
     */
    public static void enter(final Activity activity, final long duration, final Animator.AnimatorListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so it runs once, on the first frame after layout,
                // when the views have real sizes and screen positions.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                Animator animator = animate(activity, duration, true);
                if (listener != null) {
                    animator.addListener(listener);
                }
                animator.start();
                return true;
            }
        });
    }

    public static void exit(final Activity activity, long duration) {
        Animator animator = animate(activity, duration, false);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing waits for the animation to end, so the views are seen shrinking back
                // before the activity closes.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    private static Animator animate(Activity activity, long duration, boolean entering) {
        List<Animator> animators = new ArrayList<>();
        // Without the extra, as when the activity was started some other way, attrs is null and
        // only the placeholder animator below runs.
        ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                activity.getIntent().getParcelableArrayListExtra(EXTRA_VIEW_ATTRS);
        if (attrs != null) {
            for (EasyTransitionOptions.ViewAttrs attr : attrs) {
                View view = activity.findViewById(attr.viewId);
                // Skips views absent from this layout or not yet measured; the size check also
                // keeps the divisions below off zero.
                if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                    continue;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A top-left pivot keeps that corner fixed while scaling, so the translation alone
                // puts it on the old spot.
                view.setPivotX(0);
                view.setPivotY(0);
                float scaleX = attr.width / view.getWidth();
                float scaleY = attr.height / view.getHeight();
                // getLocationOnScreen already includes the current translation, so it is added
                // back; e.g. old x 40 and now at 240 with translation 0 gives dx = -200.
                float dx = attr.x - location[0] + view.getTranslationX();
                float dy = attr.y - location[1] + view.getTranslationY();
                // Entering runs from the old bounds to scale 1 and translation 0; exiting runs the
                // same values backwards.
                animators.add(ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, entering ? scaleX : 1, entering ? 1 : scaleX),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, entering ? scaleY : 1, entering ? 1 : scaleY),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, entering ? dx : 0, entering ? 0 : dx),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, entering ? dy : 0, entering ? 0 : dy)));
            }
        }
        // The placeholder keeps the set's duration, so exit still finishes the activity after that
        // time.
        if (animators.isEmpty()) {
            animators.add(ValueAnimator.ofFloat(0, 1));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        return set;
    }
}
