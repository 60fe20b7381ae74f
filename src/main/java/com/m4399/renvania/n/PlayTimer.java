/*
 * Runs a repeating timer task every periodSeconds and, across stops and restarts, keeps a static
 * count of whole seconds already played, so a restart waits only for what remains of the period.
 * The count is shared by all instances and guarded by the class lock.
 */
package com.m4399.renvania.n;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayTimer {
    protected static long accumulatedSeconds;
    private TimerTask task;
    private Timer timer;
    protected long periodSeconds;
    protected long startTime = 0;//记录timetask启动时间

    public PlayTimer(long periodSeconds) {
        this.periodSeconds = periodSeconds;
    }

    /**
     * 每次停止停止时都要accumulateSeconds
     * start执行时分两种情况：
     * 第一次，delayTimeMs == periodSeconds;
     * 非第一次，delayTimeMs == periodSeconds - accumulateSeconds;
     * <p/>
     * stop时计算刚过运行的时间段，具体如下：
     * 根据startTime和当前时间计算
     */
    private void accumulate() {
        //刚刚经过的普通时间段
        synchronized (PlayTimer.class) {
            long timeNow = System.currentTimeMillis();
            long delta = timeNow - startTime;

            // Integer division drops partial seconds, so a 2,900 ms run adds 2.
            long accumulateSeconds = delta / 1000;
            if (accumulateSeconds > 0) {
                PlayTimer.accumulatedSeconds += accumulateSeconds;
            }
        }
    }

    protected abstract TimerTask createTask();

    public boolean isRunning() {
        return timer != null || task != null;
    }

    public void start() {
        // Stopping first banks the time run so far before the timer is rebuilt.
        if (isRunning()) {
            stop();
        }

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = createTask();
        }

        startTime = System.currentTimeMillis();
        long delayMs = 0;
        long delayTimeMs = periodSeconds * 1000;
        // Example: period 60 and 45 seconds stored gives a first run after 15 s, then every 60 s;
        // if more than 60 are stored, the delay stays 0 and it fires at once.
        if (PlayTimer.accumulatedSeconds > 0) {
            //非第一次
            if (PlayTimer.accumulatedSeconds <= periodSeconds) {
                delayTimeMs = (periodSeconds - accumulatedSeconds) * 1000;
                delayMs = delayTimeMs;
            }
        } else {
            //第一次
            delayTimeMs = periodSeconds * 1000;
            delayMs = delayTimeMs;
        }

        timer.schedule(task, delayMs, periodSeconds * 1000);
    }

    public void stop() {
        if (task != null) {
            accumulate();
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
