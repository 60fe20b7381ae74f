/*
 * A seek bar that mirrors a PlayerController's position and buffer level on a 0–1000 scale and
 * seeks the player when the user drags it. A main-looper Handler refreshes progress in a
 * self-rescheduling loop that runs only while updating is true and no drag is in progress. Touch
 * start stops the loop and snapshots duration and position, each drag step turns progress into a
 * target time, and touch release seeks there and restarts the loop. An OnSeekBarUpdateListener
 * receives time, play state and tracking changes.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.renvania.media.player.controller.PlayerController;

public class PlayerSeekBar extends SeekBar {

    private static final int MSG_UPDATE_PROGRESS = 1;
    private boolean updating;
    private boolean dragging;
    private boolean complete = false;

    private OnSeekBarUpdateListener seekBarUpdateListener;

    private PlayerController player;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    pos = updateProgress();
                    if (!dragging && updating) {
                        msg = obtainMessage(MSG_UPDATE_PROGRESS);
                        // Aligns the next tick to the next 200 ms step of playback position: at
                        // 1350 ms, 1350 % 200 = 150, so the next refresh comes in 50 ms. A return
                        // of 0 gives a full 200 ms wait.
                        sendMessageDelayed(msg, 200 - (pos % 200));
                    }
                    break;
            }
        }
    };


    private final OnSeekBarChangeListener changeListener = new OnSeekBarChangeListener() {
        // Snapshot taken at touch start, so the drag maps against a fixed duration even if the
        // player's value changes mid-drag.
        long mLength = 0;
        long mPositon = 0;

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromUser) {

            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Multiplies before dividing in long arithmetic: with a length of 60000 and progress
            // 250, the position is 60000 * 250 / 1000 = 15000 ms.
            mPositon = mLength * progress / 1000;

            /** 通知*/
            if (seekBarUpdateListener != null)
                seekBarUpdateListener.updateTime(mPositon,mLength);

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;

            /** 通知*/
            if (seekBarUpdateListener != null)
              seekBarUpdateListener.updateTrackingTouch(true);

            //暂停进度刷新
            handler.removeMessages(MSG_UPDATE_PROGRESS);

            if (player != null) mLength = player.getDuration();
            if (player != null) mPositon = player.getCurrentPosition();

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {

            // Must be cleared before updateProgress, which returns early while dragging.
            dragging = false;

            if (player != null) {
                //更新进度
                player.seekTo(mPositon);
            }

            // Redraws at once after the seek. The message sent afterwards keeps refreshing only if
            // updating is still true.
            updateProgress();

            /** 通知*/
            if (seekBarUpdateListener != null) {
                seekBarUpdateListener.updateTrackingTouch(false);
            }

            //开始进度刷新
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

        }
    };

    public PlayerSeekBar(Context context) {
        super(context);
        init();
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isDragging(){
        return dragging;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing updating stops a message that is already being handled from rescheduling
        // itself.
        updating = false;

        //暂停进度刷新
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    public void setOnSeekBarUpdateListener(OnSeekBarUpdateListener seekBarUpdateListener){
        this.seekBarUpdateListener = seekBarUpdateListener;
    }

    public void setPlayer(PlayerController player) {
        this.player = player;
    }

    public void updateSeekBar(boolean update) {
        this.updating = update;

        //暂停进度刷新
        handler.removeMessages(MSG_UPDATE_PROGRESS);

        if (updating) handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }


    /**
     * While true, updateProgress reports the full duration as the position, pinning the bar at
     * 1000.
     */
    public void setComplete(boolean complete){
        this.complete = complete;
    }

    private long updateProgress() {
        // Returns 0 with no player or during a drag, which also leaves the listener silent.
        if (player == null || dragging) return 0;

        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if(complete) position = duration;
        // A duration of zero or less leaves the main progress untouched, but the buffer level and
        // listener still update.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000 * position / duration;
            setProgress((int) pos);
        }
        int percent = player.getBufferPercentage();
        // Buffer percent 0–100 scaled to the 0–1000 range, so 45% becomes 450.
        setSecondaryProgress(percent * 10);

        if(seekBarUpdateListener != null) {
            seekBarUpdateListener.updateTime(position, duration);
            seekBarUpdateListener.updatePausePlay(player.isPlaying());
        }

        return position;
    }

    private void init(){
        setOnSeekBarChangeListener(changeListener);
        // A max of 1000 gives per-mille resolution, shared by progress and secondary progress.
        setMax(1000);
    }

    public interface OnSeekBarUpdateListener{
        void updateTime(long position,long duration);
        void updatePausePlay(boolean isPlaying);
        void updateTrackingTouch(boolean tracking);
    }
}
