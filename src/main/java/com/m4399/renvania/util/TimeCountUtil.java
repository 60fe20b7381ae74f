/*
 * A CountDownTimer bound to one button: each tick disables it and shows the whole seconds left,
 * and the finish re-enables it with the label it had when the timer was built.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the "get code" button and keeps it disabled until the count ends.
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity activity;
    private final Button button;
    private final CharSequence text;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
        // Captured before the first tick overwrites the label, so onFinish can put it back.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A gone or finishing activity cancels the timer, so no further ticks touch its button.
        if (activity == null || activity.isFinishing()) {
            cancel();
            return;
        }
        button.setEnabled(false);
        // Integer division drops the remainder: 59,400 ms left shows "59秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
