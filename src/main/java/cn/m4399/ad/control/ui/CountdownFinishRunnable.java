package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * The countdown's last step: the timer, showing zero, is hidden.
 */
final class CountdownFinishRunnable implements Runnable {
    private final NormalVideoPlayer.CountdownTimer timer;

    CountdownFinishRunnable(NormalVideoPlayer.CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.timerView.setVisibility(View.GONE);
    }
}
