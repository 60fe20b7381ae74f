/*
 * Provides the portrait bottom control bar of a video player: seek bar, current and total time,
 * mute toggle, danmu filter icon, and a button that turns the activity to landscape. The host
 * supplies a MediaPlayerHost through setPlayer and a PlayerSettings through onPlayerEvent, and
 * both must be set before the mute button or state updates are used. Player state arrives as a
 * Bundle through update, and each handled state code adjusts the seek bar, the mute icon or the
 * bar's visibility. Seek bar time and touch-tracking changes are passed on to the time labels and
 * to an optional SeekTrackingListener.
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
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.player.widget.PlayerTime;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class VideoSharePortraitBottomControllerView extends FrameLayout
        implements PlayerObserver {

    private BasePlayerSeekBar seekBar; // 播放进度
    private ImageView audioSwitch; // 播放音量开关
    private PlayerTime currentTime; // 播放时间
    private PlayerTime totalTime; // 播放时长
    private ImageView danmuToggle; // 弹幕开关
    private ImageView screenModeSwitch; // 屏幕状态
    /**
     * Set through setPlayer; togglePlayPause does nothing until it is set.
     */
    private MediaPlayerHost player;
    /**
     * Set through onPlayerEvent; holds the mute and auto-play flags that this view reads and
     * writes.
     */
    private PlayerSettings settings;
    private SeekTrackingListener seekTrackingListener;

    public interface SeekTrackingListener {
        // 进度更新时回调
        void onSeekProgress(int max, int buffer, int progress);

        // 是否处于拖动中
        void onTrackingTouch(boolean tracking);
    }

    public BasePlayerSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * DanmuFilterManager decides which icon a given status value shows.
     */
    public void setDanmuFilter(int status) {
        DanmuFilterManager.getInstance().updateFilterIcon(danmuToggle, status);
    }

    public void setOnSeekBarTrackingTouchListener(
            SeekTrackingListener listener) {
        this.seekTrackingListener = listener;
    }

    public VideoSharePortraitBottomControllerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoSharePortraitBottomControllerView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoSharePortraitBottomControllerView(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(),
                R.layout.m4399_skin_renvania_share_video_protrait_bottom_controller,
                this);
        seekBar = (BasePlayerSeekBar) findViewById(R.id.player_seek_bar);
        audioSwitch = (ImageView) findViewById(R.id.audio_switcher);
        currentTime = (PlayerTime) findViewById(R.id.player_current_time);
        totalTime = (PlayerTime) findViewById(R.id.player_total_time);
        danmuToggle = (ImageView) findViewById(R.id.iv_danmu_toggle);
        screenModeSwitch = (ImageView) findViewById(R.id.iv_screen_mode_switch);

        // Clears the seek bar's padding so the track spans the full width that the layout gives
        // it.
        seekBar.setPadding(0, 0, 0, 0);

        audioSwitch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips the stored mute flag and then reports the new value, so a muted video
                // becomes unmuted and sends action=on.
                updateAudioState(!settings.isVideoMute());
                reportSoundSwitch(settings.isVideoMute());
            }
        });

        screenModeSwitch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportClickPosition("全屏");
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    // Only switches from portrait to landscape. Any other requested orientation is
                    // left unchanged, and a context that is not an Activity gets only the
                    // analytics event.
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });

        seekBar.setOnSeekBarUpdateListener(new BasePlayerSeekBar.ProgressListener() {
            @Override
            public void updateTime(long current, long total) {
                if (currentTime != null) {
                    currentTime.setTime(current);
                }
                if (totalTime != null) {
                    totalTime.setTime(total);
                }

                if (seekTrackingListener != null) {
                    // Passes max, secondary progress and progress in that order, matching
                    // onSeekProgress(max, buffer, progress).
                    seekTrackingListener.onSeekProgress(seekBar.getMax(),
                            seekBar.getSecondaryProgress(), seekBar.getProgress());
                }
            }

            @Override
            public void updateTrackingTouch(boolean tracking) {
                if(seekTrackingListener != null) {
                    seekTrackingListener.onTrackingTouch(tracking);
                }
            }
        });
    }

    /**
     * 播放暂停
     */
    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        // The label is chosen before the state changes: a playing player reports 播放, and a paused
        // one reports 暂停.
        reportClickPosition(player.isPlaying() ? "播放" : "暂停");
        if (player.isPlaying()) {
            // Pausing sets auto-play to true and starting sets it to false; nothing in this view
            // reads the flag back.
            settings.setAutoPlay(true);
            player.pause();
        } else {
            // A player that is not prepared is prepared asynchronously instead of started, and a
            // prepared one starts at once.
            if (!player.isPrepared()) {
                player.prepareAsync();
            } else {
                player.start();
            }
            settings.setAutoPlay(false);
        }
    }

    public void setSeekBarEnabled(boolean enabled) {
        // This is the same switch that update() turns on for state 202 and off for state 101.
        seekBar.setUpdating(enabled);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void update(Observable observable, Object data) {
        // 按播放器状态码更新控件
        int state = ((Bundle) data).getInt("state");
        switch (state) {
            case 202:
                seekBar.setUpdating(true);
                break;
            case 102:
                // State 102 reapplies the stored mute flag, so the player and the icon match
                // PlayerSettings.
                updateAudioState(settings.isVideoMute());
                break;
            case 101: {
                // State 101 stops progress updates, fills the bar to its max and hides the whole
                // control bar.
                seekBar.setUpdating(false);
                seekBar.setProgress(seekBar.getMax());
                setVisibility(GONE);
                break;
            }
            case 109: {
                // State 109 resets both the played and the buffered progress to zero.
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            }
            default:
                break;
        }
    }

    private void updateAudioState(boolean mute) {
        // Applies the mute flag to the player, stores it in PlayerSettings and swaps the button
        // background, so all three stay in step.
        player.setMuted(mute);
        settings.setVideoMute(mute);
        audioSwitch.setBackgroundResource(
                mute ? R.drawable.m4399_png_video_player_audio_off : R.drawable.m4399_png_video_player_audio_on
        );
    }

    private void reportSoundSwitch(boolean mute) {
        Map<String, String> params = new HashMap<>();
        params.put("action", mute ? "off" : "on");
        AnalyticsUtil.trackEventWithParams("videopage_list_sound_switch_click",
                params);
    }

    @Override
    public void onPlayerEvent(PlayerSettings event) {
        // Replaces the settings reference on every event, so the view always uses the latest
        // settings.
        this.settings = event;
    }

    public void reportClickPosition(String position) {
        Map<String, String> params = new HashMap<>();
        // Uses the key 位置 with the value the caller passes, such as 全屏 or the play and pause
        // labels.
        params.put("位置", position);
        AnalyticsUtil.trackEventWithParams("videopage_list_item_supernatant_click", params);
    }
}
