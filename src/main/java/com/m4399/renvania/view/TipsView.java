/*
 * Shows one overlay state at a time above page content: a page loader with a frame animation (or a
 * caller-chosen custom loading image), a network error panel with a retry button, or an empty view
 * supplied by the caller. initView inflates the layout and caches the child views. The show and
 * hide methods then switch visibility so the states exclude each other: showing loading hides the
 * error panel and the empty view, and showing the error or empty view hides loading. Once
 * setCustomLoadingView has been called, loading calls act on the custom view instead of the
 * animated loader.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;

/**
 * 用途：页面间加载提示View
 */
public class TipsView extends FrameLayout implements View.OnClickListener {

    /**
     * 页面间加载View
     */
    private RelativeLayout pageLoadingView;
    /**
     * Taken from the background of tipsLoadingImage in initView, so the cast needs that image's
     * layout background to be an animation drawable.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView tipsLoadingImage;

    /**
     * Set to true by setCustomLoadingView and never set back, so every later showLoading and
     * hideLoading call uses the custom view.
     */
    private boolean customLoadingShown = false;
    private RelativeLayout customLoadingView;
    private ImageView customLoadingImage;

    /**
     * 网络出错页面View
     */
    private RelativeLayout networkAnomalyView;
    private Button checkNetworkButton;
    /**
     * 空View
     */
    private View emptyView;

    /**
     * 点击刷新事件监听
     */
    private OnRefreshListener refreshListener;

    /**
     * Fired only by the retry button in the network error panel, and only when a listener has been
     * set.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    public TipsView(Context context) {
        super(context);
        initView(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Passing this as the root attaches the layout's views as children, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.m4399_view_tipsview, this);

        // 重新连接
        checkNetworkButton = (Button) findViewById(R.id.btn_checkNetwork);
        checkNetworkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });

        //自定义加载
        customLoadingView = (RelativeLayout) findViewById(R.id.rl_custom_loading);
        customLoadingImage = (ImageView) findViewById(R.id.iv_custom_loading);

        pageLoadingView = (RelativeLayout) findViewById(R.id.rl_page_loading);
        // Setting a listener makes both panels clickable. Because onClick is empty, taps on a
        // visible panel are consumed there and do nothing.
        pageLoadingView.setOnClickListener(this);

        networkAnomalyView = (RelativeLayout) findViewById(R.id.rl_network_anomaly);
        networkAnomalyView.setOnClickListener(this);

        tipsLoadingImage = (ImageView) findViewById(R.id.iv_tips_loading);
        loadingAnimation = (AnimationDrawable) tipsLoadingImage.getBackground();

        if (null != emptyView) {
            emptyView.setOnClickListener(this);
        }

    }

    /**
     * In custom mode only the custom view is hidden. Otherwise the page loader is hidden and its
     * animation stopped, but only when it is currently VISIBLE, so an INVISIBLE loader is left
     * alone.
     */
    public void hideLoading() {
        if (customLoadingShown && customLoadingView!= null) {
            customLoadingView.setVisibility(GONE);
        }else if (null != pageLoadingView
                && pageLoadingView.getVisibility() == VISIBLE) {
            if (null != loadingAnimation && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            pageLoadingView.setVisibility(GONE);
        }
    }

    public void hideNetworkAnomaly() {
        if (null != networkAnomalyView
                && networkAnomalyView.getVisibility() == VISIBLE) {
            networkAnomalyView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until setEmptyView has supplied a view, and acts only when that view is GONE.
     * It hides loading but leaves the network panel as it is.
     */
    public void showEmptyView() {
        if (null != emptyView) {
            if (emptyView.getVisibility() == GONE) {
                hideLoading();
                emptyView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideEmptyView() {
        if (null != emptyView) {
            if (emptyView.getVisibility() == VISIBLE) {
                emptyView.setVisibility(GONE);
            }
        }
    }

    /**
     * The custom path always sets the view VISIBLE. The page path acts only when the loader is
     * GONE, so a repeated call while it shows does not restart anything. The animation is started
     * before the loader becomes visible.
     */
    public void showLoading() {
        //自定义加载显示
        if (customLoadingShown && customLoadingView!= null) {
            hideNetworkAnomaly();
            hideEmptyView();
            customLoadingView.setVisibility(VISIBLE);
        }
        else if (null != pageLoadingView
                && pageLoadingView.getVisibility() == GONE) {
            hideNetworkAnomaly();
            hideEmptyView();
            if (null != loadingAnimation && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
            pageLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Acts only when the panel is GONE, and hides loading first so the two are never shown
     * together.
     */
    public void showNetworkAnomaly() {
        if (null != networkAnomalyView
                && networkAnomalyView.getVisibility() == GONE) {
            hideLoading();
            networkAnomalyView.setVisibility(VISIBLE);
        }
    }

    /**
     * id is a drawable resource shown in the custom image. The custom mode flag is set only if
     * that image view was found.
     */
    public void setCustomLoadingView(int id) {
        if(customLoadingImage!=null){
            customLoadingImage.setImageResource(id);
            customLoadingShown = true;
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Colours the page loader and the error panel together, and only when both exist. The custom
     * loading view keeps its own background.
     */
    public void setTipBackgroundColor(int color) {
        if (pageLoadingView != null && networkAnomalyView != null) {
            pageLoadingView.setBackgroundColor(color);
            networkAnomalyView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hiding loading on detach also stops the page animation if the loader was visible.
        hideLoading();
        super.onDetachedFromWindow();
    }

}
