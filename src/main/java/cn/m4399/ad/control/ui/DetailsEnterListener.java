package cn.m4399.ad.control.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Fills the details page and its buttons once it has come in.
 */
final class DetailsEnterListener extends AnimatorListenerAdapter {
    private final AndroidGameDetails details;

    DetailsEnterListener(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        details.populateDetails();
        details.setupListeners();
    }
}
