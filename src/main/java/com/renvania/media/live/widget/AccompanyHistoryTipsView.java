/*
 * Shows one of three tips over the accompaniment history list: a loading spinner, a network-error
 * panel with a retry button, or an empty-history message. The layout is inflated once from the
 * constructor, and each show method then sets the visibility of these three children. showLoading,
 * showNetworkTip and showEmptyState leave just one child visible, while hideLoading,
 * hideNetworkTip and showHistoryEmpty each change only one child. A tap on the retry button is
 * passed on to whatever listener setOnClickRefreshListener stored last.
 */
package com.renvania.media.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renvania.framework.widget.LoadingView;
import com.renvania.media.live.LiveResources;
import app.ui.click.SingleClickListener;

/**
 * @Description 点歌历史列表的加载、网络异常及无数据提示视图
 */
public class AccompanyHistoryTipsView extends FrameLayout {

    /**
     * Looked up by initView from the inflated layout. They are null until initView runs, so the
     * public methods rely on construction having finished.
     */
    protected View historyEmptyView;
    protected View loadingContainer;
    protected LoadingView loadingView;
    protected View networkTipView;
    protected Button checkNetworkButton;

    public AccompanyHistoryTipsView(Context context) {
        this(context, null);
    }

    public AccompanyHistoryTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so initView runs once for each
     * instance.
     */
    public AccompanyHistoryTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * findViews
     */
    protected void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly under this
        // FrameLayout, which lets findViewById find them next.
        LayoutInflater.from(context).inflate(LiveResources.LayoutRes.m4399_ypsdk_widget_accompany_history_tips_view, this);
        loadingContainer = findViewById(LiveResources.IdRes.fl_loading);
        loadingView = (LoadingView) findViewById(LiveResources.IdRes.loading_view);
        networkTipView = findViewById(LiveResources.IdRes.rl_network_tip);
        checkNetworkButton = (Button) findViewById(LiveResources.IdRes.btn_checkNetwork);
        // refreshListener is read when the click happens, not captured now, so the listener can be
        // set at any time after construction. If it is still null, the tap does nothing.
        checkNetworkButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onClick(v);
                }
            }
        });
        historyEmptyView = findViewById(LiveResources.IdRes.ll_history_empty);
    }

    /**
     * Touches only the spinner, so a network tip or empty message that is already showing stays as
     * it is.
     */
    public void hideLoading() {
        loadingView.stopLoading();
        loadingContainer.setVisibility(View.GONE);
    }

    public void hideNetworkTip() {
        networkTipView.setVisibility(View.GONE);
    }

    /**
     * Hides the other two tips before showing the empty message. Calling showHistoryEmpty alone
     * would not hide them.
     */
    public void showEmptyState() {
        loadingView.stopLoading();
        loadingContainer.setVisibility(View.GONE);
        networkTipView.setVisibility(View.GONE);
        showHistoryEmpty();
    }

    public void showLoading() {
        loadingView.startLoading();
        loadingContainer.setVisibility(View.VISIBLE);
        networkTipView.setVisibility(View.GONE);
        historyEmptyView.setVisibility(View.GONE);
    }

    public void showNetworkTip() {
        loadingView.stopLoading();
        loadingContainer.setVisibility(View.GONE);
        networkTipView.setVisibility(View.VISIBLE);
        historyEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation when the view leaves the window, so a spinner started by showLoading
        // does not keep running on a detached view.
        hideLoading();
        super.onDetachedFromWindow();
    }

    private View.OnClickListener refreshListener;

    /**
     * @param listener 网络重试监听时触发callback
     */
    public void setOnClickRefreshListener(View.OnClickListener listener) {
        refreshListener = listener;
    }

    /**
     * Only turns the empty message on. Use showEmptyState when the spinner and the network tip
     * must also be hidden.
     */
    public void showHistoryEmpty() {
        historyEmptyView.setVisibility(View.VISIBLE);
    }

}
