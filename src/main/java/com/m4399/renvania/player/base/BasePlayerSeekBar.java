/*
 * A seek bar on a fixed 0–1000 scale that mirrors and controls the position of a MediaPlayerHost.
 * While updating is on and no drag is in progress, a ProgressHandler polls once a second and maps
 * position/duration onto the scale. Each poll also reports times to an optional ProgressListener.
 * A drag stops polling and remembers the starting progress. On release it seeks to the matching
 * time and starts playback, or restores the old progress if the player is not prepared. Rate index
 * 11 makes the secondary bar follow the buffer percentage; index 12 fills it at once.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.util.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Observable;

/**
 * 播放进度条
 */
public class BasePlayerSeekBar extends SeekBar implements PlayerObserver {
    /**
     * Holds the view only weakly, so pending delayed messages do not keep a detached seek bar
     * alive.
     */
    private final ProgressHandler handler = new ProgressHandler(this);
    /**
     * 是否在拖动
     */
    private boolean tracking;
    /**
     * Whether periodic polling is wanted. setUpdating and state 209 set it, and detaching clears
     * it.
     */
    private boolean updating;
    /**
     * 开始拖动时的进度
     */
    private int progressBeforeDrag;

    private static final int UPDATE_MSG = 1;

    private MediaPlayerHost playbackController;
    private PlayerSettings playerSettings;

    /**
     * 更新更多播放进度信息的回调
     */
    public interface ProgressListener {
        /**
         * 更新当前播放时间
         *
         * @param position
         * @param duration
         */
        void updateTime(long position, long duration);

        /**
         * 拖动状态改变的回调
         *
         * @param isTracking
         */
        void updateTrackingTouch(boolean isTracking);
    }

    private ProgressListener progressListener;

    public BasePlayerSeekBar(Context context) {
        super(context);
        initSeekBar();
    }

    public BasePlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekBar();
    }

    public BasePlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeekBar();
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        playbackController = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
        // Index 12 fills the secondary bar at once. syncProgress then leaves a full bar alone.
        if (playerSettings.getSelectedRateIndex() == 12) {
            // 类型为12时缓冲进度直接置满
            this.setSecondaryProgress(1000);
        }
    }

    /**
     * 初始化SeeBar
     */
    private void initSeekBar() {
        this.setOnSeekBarChangeListener(changeListener);
        // Every conversion divides by 1000 to match this scale, so each step is 0.1% of the
        // duration.
        this.setMax(1000);
    }


    /**
     * 结束触摸调用
     */
    public void onTrackingStop() {
        tracking = false;
        if (playbackController != null && playbackController.isPrepared()) {
            // Multiplying the int progress by the long duration is done in long, so there is no
            // int overflow. Example: progress 250 with duration 120000 seeks to 30000.
            long durationPosition = getProgress() * playbackController.getDuration() / 1000;
            playbackController.seekTo(durationPosition);
            playbackController.start();
            if (playerSettings != null) {
                playerSettings.setAutoPlay(false);
            }
        } else {
            // If there is no prepared player, the drag is undone by restoring the progress saved
            // in onTrackingStart.
            setProgress(progressBeforeDrag);
        }
        if (progressListener != null) {
            progressListener.updateTrackingTouch(tracking);
        }
        // Sends one immediate tick. It reschedules itself only if updating is true.
        handler.sendEmptyMessage(UPDATE_MSG);
    }


    /**
     * 更新进度
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
        // Clearing queued ticks first keeps two polling chains from running at once.
        handler.removeMessages(UPDATE_MSG);
        if (updating) {
            handler.sendEmptyMessage(UPDATE_MSG);
        }
    }

    /**
     * 拖动监听
     */
    private OnSeekBarChangeListener changeListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progressListener != null && playbackController != null) {
                // Fires both for user drags and for setProgress calls from syncProgress. During
                // polling, the listener can therefore get this call as well as the one in
                // syncProgress.
                final long newposition = (playbackController.getDuration() * progress) / 1000L;
                progressListener.updateTime(newposition, playbackController.getDuration());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onTrackingStart();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onTrackingStop();
        }
    };

    private static class ProgressHandler extends Handler {

        private WeakReference<BasePlayerSeekBar> seekBar;

        public ProgressHandler(BasePlayerSeekBar seekBar) {
            this.seekBar = new WeakReference<BasePlayerSeekBar>(seekBar);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayerSeekBar seekBar = this.seekBar.get();
            if (seekBar != null) {
                switch (msg.what) {
                    case UPDATE_MSG:
                        // 更新进度
                        seekBar.syncProgress();
                        // A drag stops the chain; onTrackingStop restarts it with a fresh tick.
                        if (!seekBar.tracking && seekBar.updating) {
                            // 判断是否拖拽状态,否者继续发送更新消息
                            sendMessageDelayed(obtainMessage(UPDATE_MSG), 1000);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 获取播放时长
     *
     * @return
     */
    public CharSequence getPlayerDuration() {
        return playbackController == null ? "00:00" : DateUtils.formatDuration(playbackController.getDuration());
    }

    /**
     * 获取播放进度
     *
     * @return
     */
    public CharSequence getPlayerProgress() {
        if (playbackController == null) return "00:00";
        // Same scale conversion as the seek. The result is cast to int before formatting.
        long position = getProgress() * playbackController.getDuration() / 1000;
        return DateUtils.formatDuration((int) position);
    }

    /**
     * 设置进度
     *
     * @param offset
     */
    public void setOffsetProgress(int offset) {
        // Offsets are relative to the progress at drag start. Example: start 400 and offset -50
        // give 350; SeekBar clamps results outside 0–1000.
        setProgress(progressBeforeDrag + offset);
    }

    public void setOnSeekBarUpdateListener(ProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    /**
     * 同步播放进度
     *
     * @return 当前播放的位置
     */
    private long syncProgress() {
        // Returns 0 and changes nothing when there is no prepared player or while a drag is
        // active.
        if (playbackController == null || !playbackController.isPrepared() || tracking) {
            return 0;
        }
        long position = playbackController.getCurrentPosition();
        long duration = playbackController.getDuration();
        if (duration > 0) {
            // A position past the end is treated as completion: the player is stopped, state 101
            // is reported and the position is clamped to the duration.
            if (position > duration) {
                playbackController.stop();
                playbackController.setPlayState(101);
                position = duration;
            }
            // Example: position 45000 of 180000 gives 250. If duration is 0 or less, progress is
            // left unchanged.
            setProgress((int) (1000 * position / duration));
        }

        // 类型为11时粗略同步缓冲进度
        if (playerSettings != null && playerSettings.getSelectedRateIndex() == 11) {
            int percent = playbackController.getBufferPercentage();
            if (getSecondaryProgress() != 1000) {
                // Example: with buffer 96 and the secondary bar already at 960, it snaps to 100,
                // which gives 1000. Once the bar is full, the check above stops further updates.
                percent = percent >= 95 && getSecondaryProgress() == percent * 10 ? 100 : percent;
                setSecondaryProgress(percent * 10);
            }
        }

        if (progressListener != null) {
            progressListener.updateTime(position, duration);
        }
        return position;
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * 开始拖动调用
     */
    public void onTrackingStart() {
        // Ignoring repeat starts keeps progressBeforeDrag from being overwritten in the middle of
        // a drag.
        if (tracking) {
            return;
        }
        tracking = true;
        progressBeforeDrag = getProgress();
        if (progressListener != null) {
            progressListener.updateTrackingTouch(tracking);
        }
        handler.removeMessages(UPDATE_MSG);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling for good until setUpdating(true) or state 209 turns it on again.
        updating = false;
        handler.removeMessages(UPDATE_MSG);
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        switch (state) {
            case 202:
                // Re-applies the current flag, which restarts polling only if it was already on.
                // State 209 below forces it on.
                setUpdating(updating);
                break;
            case 209:
                setUpdating(true);
                break;
            default:
                break;
        }
    }
}
