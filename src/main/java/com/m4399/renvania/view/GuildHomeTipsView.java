/*
 * Covers a guild home page while it loads, showing either a looping loading animation or a
 * network-error group with a refresh action. showLoading and showNetworkAnomaly each make the view
 * visible and hide the other state first, so only one shows at a time. The hide methods hide just
 * their own part and leave the view itself visible. Taps on refresh go to the registered
 * OnRefreshListener.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;

/**
 * 公会主页加载过程中的状态 加载中，网络异常
 */

public class GuildHomeTipsView extends FrameLayout implements View.OnClickListener {
    private ImageView loadingImage;
    private Group networkAnomalyGroup;
    private TextView refreshText;
    private OnRefreshListener refreshListener;

    private AnimationDrawable loadingAnimation;

    public GuildHomeTipsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GuildHomeTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuildHomeTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_guild_home_tipsview, this);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        networkAnomalyGroup = (Group) findViewById(R.id.gp_network_anomaly);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null){
                    refreshListener.onRefresh();
                }
            }
        });
        // Consumes taps on the overlay so they don't reach the page underneath.
        setOnClickListener(this);

        // The layout must give iv_loading an AnimationDrawable background; any other drawable type
        // makes this cast throw during construction.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

    }

    @Override
    public void onClick(View v) {
        //no-op
    }

    /**
     * 刷新
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        if (loadingImage != null) {
            hideNetworkAnomaly();

            // The running check makes repeated showLoading calls leave an already running
            // animation alone.
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }

            loadingImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the animation before hiding the image; the view's own visibility is left unchanged.
     */
    public void hideLoading() {
        if (loadingImage != null) {
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }

            loadingImage.setVisibility(GONE);
        }
    }

    public void showNetworkAnomaly() {
        setVisibility(VISIBLE);
        if (networkAnomalyGroup != null) {
            // Loading is cleared first so the animation and the error group never show together.
            hideLoading();

            networkAnomalyGroup.setVisibility(VISIBLE);
        }
    }

    public void hideNetworkAnomaly() {
        if (networkAnomalyGroup != null) {
            networkAnomalyGroup.setVisibility(GONE);
        }
    }
}
