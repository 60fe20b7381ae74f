/*
 * Turns the Chronometer into a countdown. Each tick measures whole seconds since base, and the
 * display shows totalSeconds minus that, formatted as a duration. initTime only sets and shows the
 * starting value; counting begins with reStart or onResume. onPause and onResume shift base so
 * that paused time is skipped, and the listener fires once elapsed time exceeds the total.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeCountDownChronometer extends Chronometer {
    /**
     * Length of the countdown; elapsed time is compared against it on every tick.
     */
    private long totalSeconds;

    private long remainingSeconds;

    /**
     * Milliseconds elapsed since base at the last onPause.
     */
    private long pausedElapsed;

    private SimpleDateFormat timeFormat;

    private OnTimeCompleteListener completeListener;

    public TimeCountDownChronometer(Context context) {
        this(context, null);
    }

    public TimeCountDownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    private void initTimer() {
        // Default mm:ss. Minutes wrap after an hour, e.g. 3725 seconds shows 02:05.
        timeFormat = new SimpleDateFormat("mm:ss");
        setOnChronometerTickListener(tickListener);
    }

    public void initTime(long seconds) {
        remainingSeconds = seconds;
        totalSeconds = seconds;
        updateDisplay();
    }

    public void setTimeFormat(String format) {
        // Takes effect on the next display update.
        timeFormat = new SimpleDateFormat(format);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener l) {
        completeListener = l;
    }

    private void updateDisplay() {
        // UTC keeps the Date a plain offset from the epoch, so no local time-zone offset shifts
        // the shown value.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setText(timeFormat.format(new Date(remainingSeconds * 1000)));
    }

    public void onPause() {
        // E.g. base at 1000ms and a pause at 11000ms stores 10000.
        pausedElapsed = SystemClock.elapsedRealtime() - getBase();
        stop();
    }

    public void onResume() {
        // Resuming at 50000ms sets base to 40000, so the next tick still sees 10s elapsed. Without
        // an earlier pause, pausedElapsed is 0 and counting starts from now.
        setBase(SystemClock.elapsedRealtime() - pausedElapsed);
        start();
    }

    public void reStart() {
        // -1 means restart with the current total.
        reStart(-1);
    }

    public void reStart(long seconds) {
        setBase(SystemClock.elapsedRealtime());
        if (seconds == -1) {
            remainingSeconds = totalSeconds;
        } else {
            remainingSeconds = seconds;
            totalSeconds = seconds;
        }
        updateDisplay();
        start();
    }

    private OnChronometerTickListener tickListener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            long elapsed = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            // The check is strictly greater, so with a 60s total 00:00 shows at 60s elapsed and
            // completion fires at 61s. Stopping first ends the ticks, so completion fires once per
            // run.
            if (elapsed > totalSeconds) {
                stop();
                if (completeListener != null)
                    completeListener.onTimeComplete();
                remainingSeconds = 0;
            } else {
                remainingSeconds = totalSeconds - elapsed;
            }
            updateDisplay();
        }
    };

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
