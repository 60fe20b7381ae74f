package cn.m4399.ad.control.ui;

/**
 * One tick of the player's countdown: shows the seconds left, then counts one down and comes back
 * a second later; at zero the timer completes.
 */
final class CountdownTickRunnable implements Runnable {
    private final NormalVideoPlayer.CountdownTimer timer;

    CountdownTickRunnable(NormalVideoPlayer.CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if (timer.secondsLeft > 0) {
            timer.showTimer();
            timer.secondsLeft--;
            timer.mHandler.postDelayed(this, 1000);
        } else if (timer.secondsLeft == 0) {
            timer.completeTimer();
        }
    }
}
