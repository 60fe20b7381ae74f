package com.renvania.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvania.framework.R;

/**
 * Covers a page while it loads, when loading failed (with a button to try again) or when it has
 * nothing to show. Only one of the three shows at a time.
 */
public class TipsView extends FrameLayout {

    private LoadingView loadingView;
    private View errorView;
    private TextView errorText;
    private View emptyView;

    private View.OnClickListener refreshListener;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.renvania_framework_widget_tips_view, this);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.ll_error);
        errorText = findViewById(R.id.tv_error);
        // The listener is read at click time, so it may be set before or after this.
        findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onClick(v);
                }
            }
        });
        // Taps on the error panel stay on it instead of reaching the page below.
        errorView.setClickable(true);
    }

    public void setOnClickRefreshListener(View.OnClickListener listener) {
        refreshListener = listener;
    }

    /**
     * The view to show for showEmpty; it becomes a child of this view.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(GONE);
            addView(view);
        }
    }

    private void showOnly(View shown) {
        setVisibility(VISIBLE);
        if (shown == loadingView) {
            loadingView.startLoading();
        } else {
            loadingView.stopLoading();
        }
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
        if (emptyView != null) {
            emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    /**
     * Hides the spinner but, unlike hide(), keeps the view itself.
     */
    public void hideLoading() {
        loadingView.stopLoading();
    }

    public void showError() {
        errorText.setText(R.string.renvania_framework_load_failed);
        showOnly(errorView);
    }

    public void showNetworkError() {
        errorText.setText(R.string.renvania_framework_network_error);
        showOnly(errorView);
    }

    /**
     * Shows the empty view; without one, the tips view just hides.
     */
    public void showEmpty() {
        if (emptyView == null) {
            hide();
            return;
        }
        showOnly(emptyView);
    }

    /**
     * Hides everything, so the page below shows.
     */
    public void hide() {
        showOnly(null);
        setVisibility(GONE);
    }
}
