/*
 * Stand-in for the LeCloud SDK skin's SeekController (the vendor SDK is not served), written from
 * its caller LiveSeekBar beside it. Times are in seconds: the bar shows the live time (the wall
 * clock plus baseTime) shifted back by timeShift, which is never above 0. The bars are read from
 * the bar's timer thread too.
 */
package com.lecloud.skin.widget;

import android.widget.SeekBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SeekController {
    public long baseTime;
    public long timeShift;
    public final List<SeekBar> seekBars = new CopyOnWriteArrayList<>();

    public long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Moves playback to timeShift seconds behind the live time. */
    public abstract void seekTo(long timeShift);
}
