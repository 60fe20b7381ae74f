/*
 * Shows a centered play icon over the player and turns a tap into pause, restart after completion,
 * or start, depending on the player's state. With no network and offline play not allowed, a tap
 * instead broadcasts the custom network action that the network receiver listens for, so that
 * receiver reports the lost connection. Visibility follows player notifications: shown on state 1,
 * hidden on 72, and re-evaluated on 202 and 203. Each time the button is shown, it pushes state 71
 * to the player's observers. The button registers itself as an observer once the base class sets
 * the player.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.DensityUtil;

import java.util.Observable;

public class RenvaNiaCenterPlayBtn extends BaseView implements
        View.OnClickListener, UIObserver {

    private ImageView playImage;

    public RenvaNiaCenterPlayBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaCenterPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaCenterPlayBtn(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        createPlayButton(context);
        reset();
    }

    /**
     * Inflates the image from a layout looked up by name and sizes it as a 60dp square centered in
     * this view. The click listener is set on this whole view, not only on the image.
     */
    public void createPlayButton(Context context) {
        playImage = (ImageView) LayoutInflater.from(context).inflate(
                ReUtils.getLayoutId(context, "m4399_skin_renvania_btn_play_layout"),
                null);
        playImage.setImageResource(ReUtils.getDrawableId(context, "m4399_png_hot_play_video"));
        int playIconWidthAndHeight = DensityUtil.dip2px(context, 60f);
        RelativeLayout.LayoutParams playerLp = new RelativeLayout.LayoutParams(playIconWidthAndHeight, playIconWidthAndHeight);
        playerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playImage, playerLp);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button hides before any check, so every tap dismisses it, even one that ends up
        // playing nothing.
        hide();
        if (!isClickable()) {
            return;
        }
        if (player == null) {
            return;
        }
        // Offline, playback still proceeds when the config allows it. With a null config, only an
        // available network lets it proceed.
        if (NetworkUtils.isNetworkAvailable(context)
                || (playerConfig != null && playerConfig.isPlayWithoutNetwork())) {
            togglePlayback();
        } else {
            // no network: let the network receiver report it
            Intent intent = new Intent();
            intent.setAction("com.letv.skin.receiver.NET_ACTION");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Completion is checked before starting. A finished video is therefore restarted through
     * resetPlay with the completed flag cleared, not started again. A plain start also turns off
     * the config flag that asks for this button.
     */
    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else if (player.isPlayCompleted()) {
            if (playerConfig != null) {
                playerConfig.setPlayCompleted(false);
            }
            player.resetPlay();
        } else {
            if (playerConfig != null) {
                playerConfig.setShowCenterPlayBtn(false);
            }
            player.start();
        }
    }

    @Override
    protected void onPlayerSet() {
        refreshVisibility();
        player.attachObserver(this);
    }


    /**
     * The button is shown when playback is paused and the config asks for it, or when playback has
     * completed; otherwise it is hidden. With a null config, only the completed case can show it.
     */
    private void refreshVisibility() {
        if (!player.isPlaying() && playerConfig != null && playerConfig.isShowCenterPlayBtn()) {
            show();
        } else if (player.isPlayCompleted()) {
            show();
        } else {
            hide();
        }
    }

    private void show() {
        setVisibility(VISIBLE);
        bringToFront();
        if (player != null) {
            player.getObserver().notifyObserverState(71);
        }
    }

    private void hide() {
        setVisibility(GONE);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables are ignored. The payload is cast to a Bundle and
        // read as an int under the key state.
        if (observable instanceof PlayObservable) {
            Bundle bundle = (Bundle) data;
            int state = bundle.getInt("state");
            switch (state) {
                case 1:
                    show();
                    break;
                case 72:
                    hide();
                    break;
                case 202:
                case 203:
                    refreshVisibility();
                    break;
            }
        }
    }
}
