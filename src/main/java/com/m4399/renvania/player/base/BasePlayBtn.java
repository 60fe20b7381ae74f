/*
 * A play/pause toggle image whose two icons are resolved by name from subclass style keys through
 * ResourceLookup. A tap pauses a playing player, or prepares or starts a stopped one. It also
 * records the autoplay choice on the PlayerSettings from onPlayerEvent and logs an analytics
 * event. The icon changes only when state events arrive: 101 and 203 show play, 202 shows pause.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.ResourceLookup;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Observable;

/**
 * 播放按钮控制视图
 */
public abstract class BasePlayBtn extends ImageView implements PlayerObserver, View.OnClickListener {

    private MediaPlayerHost playbackController;
    private PlayerSettings playerSettings;

    public BasePlayBtn(Context context) {
        super(context);
    }

    public BasePlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {

        this.playerSettings = playerSettings;
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.playbackController = player;
        // The listener is attached only once a player exists. The first icon reflects
        // isPlaying at that moment.
        setOnClickListener(this);
        // 根据播放状态显示对应状态图标
        if (playbackController.isPlaying()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
    }

    /**
     * Drawable name looked up each time the play icon is applied.
     */
    protected abstract String getPlayStyle();

    /**
     * Drawable name looked up each time the pause icon is applied.
     */
    protected abstract String getPauseStyle();

    /**
     * 显示播放图标
     */
    public void showPlayIcon() {
        setImageResource(ResourceLookup.getDrawableId(getContext(), getPlayStyle()));
    }

    @Override
    public void onClick(View v) {
        if (playbackController != null) {
            if (playbackController.isPlaying()) {
                // Requires onPlayerEvent to have supplied playerSettings before the first tap.
                // Pausing sets autoplay true; resuming sets it false.
                playerSettings.setAutoPlay(true);
                playbackController.pause();
                // Returning here skips analytics, so pause taps are not tracked.
                return;
            } else {
                // 如果未准备好,则重新准备播放
                if (!playbackController.isPrepared()) {
                    // An unprepared player is prepared again asynchronously; a prepared one simply
                    // resumes.
                    playbackController.prepareAsync();
                } else {
                    // 否者继续播放
                    playbackController.start();
                }
                playerSettings.setAutoPlay(false);
                // After resuming, a toast warns when the device is on a mobile network.
                if (NetworkUtil.isMobileNetwork(getContext())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_cur_mobile);
                }
            }
        }
        // Reached after a resume, and also when no player is set, so taps without a player are
        // still tracked.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("按钮位置", "左下角");
        AnalyticsUtil.trackEventWithParams("playvideo_player_button_play_click", params);
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        switch (state) {
            case 101:
            case 203:
                // The tap itself does not change the icon; it waits for these state events.
                showPlayIcon();
                Log.e("basePlayBtn", "showPlayState");
                break;
            case 202:

                showPauseIcon();
                Log.e("basePlayBtn", "showPauseState");
                break;
            default:
                break;
        }
    }

    /**
     * 显示暂停图标
     */
    public void showPauseIcon() {
        setImageResource(ResourceLookup.getDrawableId(getContext(), getPauseStyle()));
    }

}
