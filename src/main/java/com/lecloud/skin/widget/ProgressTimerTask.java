/*
 * Stand-in for the LeCloud SDK skin's ProgressTimerTask (the vendor SDK is not served), written
 * from its caller LiveSeekBar beside it: each tick moves the controller's bars to the shifted live
 * time, as the bar does after a drag, unless the user is dragging.
 */
package com.lecloud.skin.widget;

import android.widget.SeekBar;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    private final LiveSeekBar seekBar;

    public ProgressTimerTask(LiveSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        SeekController controller = seekBar.seekController;
        if (controller == null || seekBar.fromUser) {
            return;
        }
        long time = controller.getCurrentTime() + controller.baseTime + controller.timeShift;
        for (SeekBar bar : controller.seekBars) {
            bar.setProgress((int) (time % 3600) + 599);
        }
    }
}
