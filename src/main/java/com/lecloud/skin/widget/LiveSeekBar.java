/*
 * Shows a seek bar for shifting the playback time and turns a finished drag into a seek through a
 * shared SeekController. A java.util.Timer started in the constructor runs ProgressTimerTask once
 * a second. Detaching cancels it, and a later attach schedules a fresh one. setSeekController must
 * be called before a user drag ends, because onStopTrackingTouch and updateProgress read its
 * timeShift and baseTime.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lecloud.skin.R;
import com.letvcloud.sdk.play.control.PlayController;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    SeekController seekController;
    PlayController playController;
    private SeekBar seekBar;
    /**
     * Holds the fromUser flag from the latest onProgressChanged call, so a drag seeks only if the
     * last change came from the user.
     */
    volatile boolean fromUser;
    private int startProgress;
    private Timer timer = new Timer();
    private long currentTime;
    private TimerTask timerTask = new ProgressTimerTask(this);
    private Context context;
    public LiveSeekBar(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupSeekBar();
        // java.util.Timer runs ProgressTimerTask on its own background thread, at once and then
        // every 1000 ms, until this view is detached from its window.
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    public LiveSeekBar(Context context,AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public LiveSeekBar(Context context) {
        this(context,null);
    }

    private void setupSeekBar() {
        seekBar = (SeekBar) inflate(context, R.layout.live_seek_bar_view, null);
        // The range is 0..4799, and the thumb starts at the midpoint, 2399.
        seekBar.setMax(4799);
        seekBar.setProgress(2399);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        addView(seekBar, params);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 拖动
        if (fromUser) {
            // Adds the drag distance to the accumulated shift and caps the result at zero. From
            // shift 0, dragging from 2399 to 2000 gives -399. From -100, dragging from 2399 to
            // 2600 gives 101, which is clamped to 0.
            seekController.timeShift += seekBar.getProgress() - startProgress;
            if (seekController.timeShift >= 0) {
                seekController.timeShift = 0;
            }
            updateProgress(seekController.baseTime);
            seekController.seekTo(seekController.timeShift);
        }
    }


    public void setSeekController(SeekController seekController) {
        // A null argument is replaced by a DefaultSeekController bound to this view, and the inner
        // bar is then registered in that controller's seekBars.
        if (seekController == null) {
            seekController = new DefaultSeekController(this);
        }
        this.seekController = seekController;
        this.seekController.seekBars.add(seekBar);
    }

    public void setPlayController(PlayController playController) {
        this.playController = playController;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is null only after onDetachedFromWindow, so the first attach keeps the timer
        // started in the constructor.
        if (timer == null) {
            timer = new Timer();
            timerTask = new ProgressTimerTask(this);
            timer.schedule(timerTask, 0, 1 * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void updateProgress(long time) {
        currentTime = seekController.getCurrentTime() + seekController.baseTime + seekController.timeShift;
        // Wraps the time into a 3600-wide window offset by 599. For example, a currentTime of 3700
        // gives 100 + 599 = 699.
        seekBar.setProgress((int) (currentTime % 3600) + 599);
    }
}
