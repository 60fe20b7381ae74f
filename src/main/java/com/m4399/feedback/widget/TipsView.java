/*
 * An overlay that switches between a centred loading spinner, a "load failed, retry" text and
 * being hidden. It fills its parent with a white, clickable background, so the content beneath
 * neither shows nor takes touches while a tip is up. A tap on the error text calls the
 * OnRefreshListener, and showLoading, showError and showContent pick the state.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.feedback.sdk.R;

/**
 * 盖在页面内容上的加载中 / 加载失败提示，失败时点击重试
 */
public class TipsView extends FrameLayout {
    private final CircularProgress loadingView;
    private final TextView errorView;
    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public TipsView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Clickable, so touches on the overlay are consumed here instead of reaching views behind
        // it.
        setClickable(true);
        loadingView = new CircularProgress(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.m4399_fbsdk_load_failed_retry);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // These params make the view fill its parent when it is added without params of its own.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new overlay begins in the loading state.
        showLoading();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Hides the whole overlay. The children keep their last visibility, and the next showLoading
     * or showError sets them again.
     */
    public void showContent() {
        setVisibility(GONE);
    }
}
