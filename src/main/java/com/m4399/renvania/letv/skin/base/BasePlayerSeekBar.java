/*
 * The bar runs from 0 to MAX. PlayerTimer is posted when the view attaches and reposts itself
 * every 1000 ms until detach removes it. Each run moves the bar unless seeking is set, then sends
 * the position Bundle to the timer's observers. seeking is set by onStartSeek and cleared by
 * onStopSeek, and a touch on the bar or an outside gesture calls these. The bar's value turns back
 * into milliseconds at seek time, and into seconds for the text methods.
 */
package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.lecloud.leutils.ReUtils;
import com.lecloud.leutils.TimerUtils;

import java.util.Observable;

/**
 * The Letv skin's progress bar (0 to 1000 of the duration), inflated from the layout the subclass
 * names, whose root is a SeekBar. While it is attached, its timer reads the player every second
 * and tells its observers the position and duration (state 4901, in milliseconds). A drag or a
 * seek gesture seeks when it ends.
 */
public abstract class BasePlayerSeekBar extends BaseView {

    /**
     * Scale of the bar: position 30000 of duration 120000 shows as 250.
     */
    private static final int MAX = 1000;

    private SeekBar seekBar;
    private PlayerTimer playerTimer;
    /**
     * True between onStartSeek and onStopSeek; the timer then leaves the bar alone so it does not
     * jump under the finger.
     */
    private boolean seeking;
    private boolean showSecondaryProgress;

    public BasePlayerSeekBar(Context context) {
        super(context);
    }

    public BasePlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract String getLayout();

    @Override
    protected void initView(Context context) {
        // The secondary bar shows until turned off.
        showSecondaryProgress = true;
        playerTimer = new PlayerTimer();
        // Inflating with attachToRoot false returns the layout's root, which must be a SeekBar for
        // the cast.
        seekBar = (SeekBar) LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, getLayout()), this, false);
        seekBar.setMax(MAX);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // No action while dragging; only the release seeks.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                onStartSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                onStopSeek();
            }
        });
    }

    public PlayerTimer getPlayerTimer() {
        return playerTimer;
    }

    public void onStartSeek() {
        seeking = true;
    }

    public void onStopSeek() {
        seeking = false;
        // Skipped while the duration is unknown (0).
        if (player != null && player.getDuration() > 0) {
            // Converts back: progress 250 of duration 120000 gives 250 * 120000 / 1000 = 30000 ms.
            player.seekTo(seekBar.getProgress() * player.getDuration() / MAX);
        }
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        // While turned off, the secondary bar stays at 0 whatever value is passed.
        seekBar.setSecondaryProgress(showSecondaryProgress ? progress : 0);
    }

    public void setShowSecondaryProgress(boolean show) {
        showSecondaryProgress = show;
    }

    public CharSequence getPlayerProgress() {
        long duration = player == null ? 0 : player.getDuration();
        // Milliseconds, then seconds: 250 * 120000 / 1000 / 1000 = 30 s. With no player the
        // duration is 0, so the result is 0 s.
        return TimerUtils.stringForTime(seekBar.getProgress() * duration / MAX / 1000);
    }

    public CharSequence getPlayerDuration() {
        // The division binds only to the getDuration branch, so a missing player gives 0.
        return TimerUtils.stringForTime(player == null ? 0 : player.getDuration() / 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop once per attach; run keeps it going.
        post(playerTimer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the self-reposting chain so no timer runs while the view is detached.
        removeCallbacks(playerTimer);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the player once a second and moves the bar, unless it is being dragged.
     */
    public class PlayerTimer extends Observable implements Runnable {

        /**
         * The timer is the observable, so observers register here.
         */
        public Observable getObservable() {
            return this;
        }

        @Override
        public void run() {
            // With no player it only reschedules, so updates begin once a player is set.
            if (player != null) {
                long position = player.getPosition();
                long duration = player.getDuration();
                if (!seeking && duration > 0) {
                    // Scaled before the int cast: 30000 * 1000 / 120000 = 250.
                    seekBar.setProgress((int) (position * MAX / duration));
                }
                Bundle bundle = new Bundle();
                bundle.putInt("state", 4901);
                // Both values are narrowed to int milliseconds.
                bundle.putInt("key_position", (int) position);
                bundle.putInt("key_duration", (int) duration);
                // java.util.Observable sends nothing unless setChanged comes first.
                setChanged();
                notifyObservers(bundle);
            }
            // Rescheduled on every run, with or without a player.
            postDelayed(this, 1000);
        }
    }
}
