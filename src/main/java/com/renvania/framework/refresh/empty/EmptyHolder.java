/*
 * Concrete empty-state item built from one inflated layout with three areas: a loading indicator,
 * a network tip with a retry button, and an empty image with a note. Each show method leaves
 * exactly one area visible. The image, note and note colour can be set before or after initView
 * has found the views. The retry button forwards clicks to the listener set through
 * setRetryListener.
 */
package com.renvania.framework.refresh.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppResources;
import app.ui.click.SingleClickListener;

import com.renvania.framework.widget.LoadingView;

import io.reactivex.annotations.NonNull;

public class EmptyHolder extends AbstractEmptyHolder {

    protected LoadingView loadingView;
    protected View networkTipView;
    protected Button checkNetworkButton;
    protected View emptyLayout;
    protected ImageView emptyImageView;
    protected TextView emptyNoteView;
    protected CharSequence emptyNote;
    /**
     * -1 marks "not set" for the image and the colour; initView applies the image only when the id
     * is above zero.
     */
    protected int emptyImageResId = -1;
    protected int emptyNoteColor = -1;

    private View.OnClickListener retryListener;

    public EmptyHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * If the views haven't been found yet, the value is only stored and initView applies it later.
     */
    public void setEmptyImage(int res) {
        emptyImageResId = res;
        if (emptyImageView != null) {
            emptyImageView.setImageResource(res);
        }
    }

    public void setEmptyNoteColor(int color) {
        emptyNoteColor = color;
        if (emptyNoteView != null) {
            emptyNoteView.setTextColor(color);
        }
    }


    @Override
    protected void initView() {
        loadingView = (LoadingView) findViewById(AppResources.IdRes.loading_view);
        networkTipView = findViewById(AppResources.IdRes.rl_network_tip);
        checkNetworkButton = (Button) findViewById(AppResources.IdRes.btn_checkNetwork);
        emptyLayout = findViewById(AppResources.IdRes.rl_empty);
        emptyImageView = (ImageView) findViewById(AppResources.IdRes.iv_empty);
        emptyNoteView = (TextView) findViewById(AppResources.IdRes.tv_empty_note);

        // The listener is read at click time, so setRetryListener works whether it is called
        // before or after initView.
        checkNetworkButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });

        // Stored values are applied here, covering setters that ran while the views were still
        // null.
        if (emptyImageResId > 0) {
            emptyImageView.setImageResource(emptyImageResId);
        }
        if (emptyNote != null) {
            emptyNoteView.setText(emptyNote);
        }
        // Only positive colours are applied here; 0 and -1 mean no colour was set.
        if (emptyNoteColor > 0) {
            emptyNoteView.setTextColor(emptyNoteColor);
        }
    }

    @Override
    protected void showDefault() {
        loadingView.hide();
        networkTipView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoading() {
        loadingView.show();
        networkTipView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showError() {
        loadingView.hide();
        networkTipView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the same network tip as showError, so both statuses look alike to the user.
     */
    @Override
    protected void showNoNetwork() {
        loadingView.hide();
        networkTipView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public static EmptyHolder create(@NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are used while RecyclerView stays
        // in charge of adding the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.renvania_framework_refresh_empty, parent, false);
        return new EmptyHolder(parent.getContext(), itemView);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * As with the image and colour setters, the note is only stored until initView runs.
     */
    public void setEmptyNote(CharSequence emptyNote) {
        this.emptyNote = emptyNote;
        if (emptyNoteView != null) {
            emptyNoteView.setText(emptyNote);
        }
    }

}
