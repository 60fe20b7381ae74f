package com.renvania.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner centred in its area, shown while a page or a list loads.
 */
public class LoadingView extends FrameLayout {

    private ProgressBar progressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the view with its spinner turning.
     */
    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Stops the spinner and hides the view.
     */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void show() {
        startLoading();
    }

    public void hide() {
        stopLoading();
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }
}
