/*
 * A loading overlay for the video player that plays a frame animation and shows a buffering
 * percentage, a message and the live network speed until playback moves on. Player state codes
 * arrive through update as a Bundle holding an int "state", and state codes go back to the
 * MediaPlayerHost from setPlayer when the overlay is shown or tapped. A TrafficInfo monitor
 * created in init feeds speed samples into the speed label. showLoading starts that monitor,
 * hideLoading stops it and detaching releases it. After disable(), showLoading does nothing, but
 * hideLoading still works.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.renvania.media.player.util.TrafficInfo;

import java.util.Observable;

public class BaseLoadingView extends FrameLayout implements PlayerObserver, View.OnClickListener {
    /**
     * 当前播放百分比
     */
    private int percent = 0;
    protected ImageView loadingImage;
    protected TextView loadingMsgView;
    protected TextView percentView;
    protected TextView speedView;
    protected MediaPlayerHost playbackController;
    /**
     * Null when the layout has no iv_loading image, so every use checks it first.
     */
    protected AnimationDrawable frameAnimation;
    /**
     * 当前在加载中
     */
    private boolean isLoading = false;
    /**
     * Last first-argument sample from TrafficInfo. It is compared with 1024 to choose between the
     * K/s and M/s labels.
     */
    protected double networkSpeed;
    /**
     * One-way switch: disable sets it and nothing in this class clears it.
     */
    private boolean disabled = false;
    protected TrafficInfo trafficInfo;
    /**
     * Root of the inflated layout (rl_loading). It must exist, because bindViews and the 102 state
     * both use it without a null check.
     */
    private View loadingLayout;

    public BaseLoadingView(Context context) {
        super(context);
        init();
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.playbackController = player;
        // A null player throws here. Hiding at once keeps the overlay off a video that was already
        // playing when the player was attached.
        if (playbackController.isPlaying()) {
            hideLoading();
        }
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {

    }

    /**
     * 显示实时播放百分比
     *
     * @param percent
     */
    public void setPercent(int percent) {
        if (percentView != null) {
            // Zero and negative values give empty text instead of "0%".
            if (percent > 0) {
                percentView.setText(percent + "%");
            } else {
                percentView.setText("");
            }
        }

    }

    /**
     * 隐藏加载界面
     */
    public void hideLoading() {
        isLoading = false;
        setVisibility(GONE);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        // Restores the default message so the "changing" text set for state 208 does not carry
        // over to the next loading screen.
        loadingMsgView.setText(R.string.video_loading);
        // init always creates trafficInfo, so this call is made without a null check.
        trafficInfo.stopUpdateSpeed();

    }

    /**
     * 是否加载中
     *
     * @return
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 当前是否显示
     *
     * @return
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示加载界面
     */
    public void showLoading() {
        if (disabled) {
            return;
        }
        isLoading = true;
        percent = 0;
        setVisibility(VISIBLE);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        trafficInfo.startUpdateSpeed();
        if (playbackController != null) {
            // Reports state 72 to the player. It is skipped while no player has been set.
            playbackController.setPlayState(72);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // The layout is inflated directly into this view. bindViews must run after it, because the
        // lookups need the inflated children.
        FrameLayout.inflate(getContext(), R.layout.m4399_skin_renvania_loading_view, this);
        bindViews();
        initTrafficMonitor();
    }

    /**
     * 初始化流量监听
     */
    private void initTrafficMonitor() {
        trafficInfo = new TrafficInfo(getContext());
        trafficInfo.setOnNetworkSpeedUpdateListener(new TrafficInfo.OnNetworkSpeedUpdateListener() {
            @Override
            public void updateAppSpeed(double txSpeed, double rxSpeed) {
                // Only the first (tx) argument is displayed; the second is ignored.
                networkSpeed = txSpeed;
                String txt;
                // Example: 1536 gives "1.50M/s", while 512.4 gives "512K/s" because %.0f drops the
                // fraction.
                if (networkSpeed >= 1024) {
                    txt = String.format("%.2fM/s", networkSpeed / 1024);
                } else {
                    txt = String.format("%.0fK/s", networkSpeed);
                }
                speedView.setText(txt);
            }

            @Override
            public void updateSystemSpeed(double txSpeed, double rxSpeed) {

            }
        });
    }

    /**
     * 初始化加载布局
     */
    private void bindViews() {
        loadingLayout = findViewById(R.id.rl_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingMsgView = (TextView) findViewById(R.id.tv_loading_msg);
        percentView = (TextView) findViewById(R.id.tv_loading_percent);
        speedView = (TextView) findViewById(R.id.tv_network_speed);
        if (loadingImage != null) {
            // Casting to AnimationDrawable requires this drawable resource to be an animation
            // list; any other drawable type throws ClassCastException.
            loadingImage.setImageResource(R.drawable.m4399loginsdk_progress_dialog_bean_man);
            frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        // Taps on the whole loading layout go to onClick below.
        loadingLayout.setOnClickListener(this);
    }

    /**
     * 获取网速
     *
     * @return
     */
    public double getNetworkSpeed() {
        return networkSpeed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation that onDetachedFromWindow stops. This runs even if the overlay is
        // currently hidden.
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (getVisibility() == View.VISIBLE && playbackController != null) {
            // A visible overlay reports state 73 only in portrait; in landscape the tap does
            // nothing.
            if (!DisplayUtils.isLandscape(getContext())) {
                playbackController.setPlayState(73);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        trafficInfo.release();
    }

    /**
     * 设置Loading提示信息
     *
     * @param msg
     */
    public void setLoadingMsg(String msg) {
        if (loadingMsgView != null) {
            loadingMsgView.setText(msg);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any argument that is not a Bundle throws ClassCastException. A missing "state" key reads
        // as 0 and falls into the default branch.
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state");
        switch (state) {
            case 76:
            case 202:
            case 501:
            case 106:
                hideLoading();
                break;
            case 105:
                showLoading();
                break;
            case 208:
                // Falls through on purpose into 207, so the overlay shows with the "changing"
                // text.
                loadingMsgView.setText(R.string.video_changing);
                // 设置提示后继续显示加载界面
            case 207:
                showLoading();
                break;
            case 102:
                // Once state 102 arrives the background stays transparent, because no code here
                // restores it.
                loadingLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                Log.e("baseLoadingView", "MEDIA_EVENT_FIRST_RENDER");
                break;
            default:
                break;

        }
    }

    public void disable() {
        disabled = true;
    }
}
