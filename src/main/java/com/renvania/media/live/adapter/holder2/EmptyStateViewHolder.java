/*
 * A placeholder row for an assembly list that switches among a loading spinner, a network tip with
 * a retry button, and an empty note, through the show* overrides of AbstractEmptyHolder. Each
 * show* method sets all three parts, so no piece of the previous state stays on screen. create
 * inflates the layout with the parent's context. Retry taps go to whatever listener
 * setRetryListener last stored.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.widget.LoadingView;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

public class EmptyStateViewHolder extends AbstractEmptyHolder {

    protected LoadingView loadingView;
    protected View networkTipView;
    protected Button checkNetworkButton;
    protected View emptyView;
    protected ImageView emptyIcon;
    protected TextView emptyNote;
    /**
     * Null until setRetryListener is called. It is read at tap time, not copied when the button is
     * wired.
     */
    private View.OnClickListener retryListener;


    public EmptyStateViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findViewById(R2.id.loading_view);
        networkTipView = findViewById(R2.id.rl_network_tip);
        checkNetworkButton = (Button) findViewById(R2.id.btn_checkNetwork);
        emptyView= findViewById(R2.id.rl_empty);
        emptyIcon= (ImageView) findViewById(R2.id.iv_empty);
        emptyNote= (TextView) findViewById(R2.id.tv_empty_note);
        // The button is wired once here and looks up retryListener only when tapped. A listener
        // set or replaced after initView still takes effect, and taps before any listener is set
        // do nothing.
        checkNetworkButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }


    @Override
    protected void showDefault() {
            loadingView.stopLoading();
            networkTipView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError() {
        loadingView.stopLoading();
        networkTipView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void showLoading() {
        // Loading is the only state that hides both the tip and the empty view, leaving just the
        // spinner.
        loadingView.startLoading();
        networkTipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void showNoNetwork() {
        loadingView.stopLoading();
        networkTipView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public static EmptyStateViewHolder create(@io.reactivex.annotations.NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the inflated view layout params from
        // the parent, while leaving the attaching to whoever adds the row.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R2.Layouts.m4399_ypsdk_view_assemble_list_empty, parent,false);
        return new EmptyStateViewHolder(parent.getContext(), contentView);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
