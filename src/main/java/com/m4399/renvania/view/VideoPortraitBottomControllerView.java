/*
 * Bottom control bar for portrait playback: a play button, current and total time views, a seek
 * bar and a fullscreen switch, inflated from a layout. It drives a MediaPlayerHost given through
 * setPlayer, and writes autoplay and fullscreen flags to the PlayerSettings received in
 * onPlayerEvent; togglePlay needs both to be set. Player state arrives through update as a Bundle
 * whose "state" int changes the play button, the seek bar and this view's visibility. The seek bar
 * reports times to the two time views and forwards tracking changes to an optional
 * TrackingTouchListener.
 */
package com.m4399.renvania.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.player.widget.PlayerTime;

import java.util.HashMap;
import java.util.Observable;

/**
 * 竖屏底部ui
 * 显示进度条，全屏等
 */

public class VideoPortraitBottomControllerView extends FrameLayout implements PlayerObserver {
    private ImageView playButton;
    private PlayerTime currentTimeView;
    private PlayerTime totalTimeView;
    private BasePlayerSeekBar seekBar;
    private ImageView screenSwitch;

    private MediaPlayerHost player;
    /**
     * Settings from onPlayerEvent: togglePlay writes autoplay to it and setLock writes fullscreen.
     */
    private PlayerSettings lockController;
    private TrackingTouchListener trackingListener;
    /**
     * Created on the first fullscreen tap and then reused, so the same pending post can be removed
     * and posted again.
     */
    private Runnable hideLockTask;

    public VideoPortraitBottomControllerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoPortraitBottomControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPortraitBottomControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setSeekBarEnabled(boolean enabled) {
        // Turns the seek bar's own progress updating on or off.
        seekBar.setUpdating(enabled);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings settings) {
        lockController = settings;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The observable is expected to pass a Bundle. getInt returns 0 when "state" is absent,
        // which matches no case and changes nothing.
        Bundle bundle = (Bundle) o;
        int state = bundle.getInt("state");
        switch (state) {
            // State 101 stops seek bar updates, fills the bar to its max, deselects the play
            // button and hides this whole bar.
            case 101:
                seekBar.setUpdating(false);
                seekBar.setProgress(seekBar.getMax());
                playButton.setSelected(false);
                setVisibility(GONE);
                break;
            // State 202 selects the play button and resumes seek bar updates; state 203 only
            // deselects the button.
            case 202:
                playButton.setSelected(true);
                seekBar.setUpdating(true);
                break;
            case 203:
                playButton.setSelected(false);
                break;
        }
    }

    public BasePlayerSeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending fullscreen reset so it cannot run after the view has left the window.
        removeCallbacks(hideLockTask);
    }

    public void setOnSeekBarTrackingTouchListener(TrackingTouchListener listener) {
        trackingListener = listener;
    }

    private void initViews() {
        inflate(getContext(), R.layout.m4399_skin_renvania_portrait_bottom_controller, this);
        playButton = (ImageView) findViewById(R.id.iv_portrait_play);
        currentTimeView = (PlayerTime) findViewById(R.id.pt_portrait_current);
        totalTimeView = (PlayerTime) findViewById(R.id.pt_portrait_total);
        seekBar = (BasePlayerSeekBar) findViewById(R.id.sb_portrait);
        screenSwitch = (ImageView) findViewById(R.id.iv_portrait_screen_mode_switch);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<>();
                // Analytics parameter that names the button's position as the bottom-left corner.
                paramsMap.put("按钮位置", "左下角");
                AnalyticsUtil.trackEventWithParams("playvideo_player_button_play_click", paramsMap);

                togglePlay();
            }
        });
        screenSwitch.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("playvideo_player_button_fullscreen_click");
                // Only an Activity context can change orientation; any other context skips both
                // the rotation and the temporary fullscreen flag.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    // Landscape is requested only when portrait was explicitly requested; any
                    // other requested orientation is left as it is.
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    showLockTemporarily();
                }
            }
        });

        seekBar.setOnSeekBarUpdateListener(new BasePlayerSeekBar.ProgressListener() {
            @Override
            public void updateTime(long currentTime, long totalTime) {
                // Each time view is updated on its own, so a missing view does not stop the other
                // from updating.
                if (currentTimeView != null) {
                    currentTimeView.setTime(currentTime);
                }
                if (totalTimeView != null) {
                    totalTimeView.setTime(totalTime);
                }
            }

            @Override
            public void updateTrackingTouch(boolean fromUser) {
                if (trackingListener != null) {
                    trackingListener.onTrackingTouch(fromUser);
                }
            }
        });
    }

    /**
     * Pauses when playing; otherwise it prepares or starts playback. The mobile-network toast
     * follows only the start path or a missing player.
     */
    public void togglePlay() {
        if (player != null) {
            if (player.isPlaying()) {
                // Pausing sets autoplay to true and returns early, so no network toast appears on
                // pause.
                lockController.setAutoPlay(true);
                player.pause();
                return;
            } else {
                // A player that is not yet prepared gets prepareAsync instead of start.
                if (!player.isPrepared()) {
                    player.prepareAsync();
                } else {
                    player.start();
                }
                lockController.setAutoPlay(false);
            }
        }
        // Reached after starting playback, or when no player is set; shows a toast only while the
        // device is on a mobile network.
        if (NetworkUtil.isMobileNetwork(getContext())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_cur_mobile);
        }

    }

    /**
     * Sets fullscreen to true and schedules it back to false 3000 ms later.
     */
    private void showLockTemporarily() {
        if (hideLockTask == null) {
            hideLockTask = new Runnable() {
                @Override
                public void run() {
                    setLock(false);
                }
            };
        }
        // Removing the task before posting restarts the window: a second tap 2 s after the first
        // keeps the flag on until 3 s after the second tap.
        removeCallbacks(hideLockTask);
        setLock(true);
        postDelayed(hideLockTask, 3000L);
    }

    private void setLock(boolean lock) {
        // Does nothing until onPlayerEvent has supplied settings.
        if (lockController != null) {
            lockController.setFullScreen(lock);
        }
    }

    /**
     * Receives the seek bar's tracking flag, passed through from updateTrackingTouch.
     */
    public interface TrackingTouchListener {
        void onTrackingTouch(boolean trackingTouch);
    }
}
