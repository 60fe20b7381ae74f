package com.m4399.renvania.n;

import android.util.Log;

import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

/**
 * Posts the play time event once per period while the user is logged in.
 */
public class PlayTimeTask extends PlayTimer {

    public PlayTimeTask(long periodSeconds) {
        super(periodSeconds);
    }

    @Override
    protected TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Resetting the start time and the accumulated seconds on each firing makes a
                // later stop count only the time since this post. Taking the lock of
                // PlayTimer.accumulate keeps a stop on another thread from counting a period twice.
                synchronized (PlayTimer.class) {
                    startTime = System.currentTimeMillis();
                    accumulatedSeconds = 0;
                }

                if (LoginManager.isLoggedIn()) {
                    Log.i("PlayTimeTask", "run");
                    // Posts the full period as the value. accumulatedSeconds is static and shared
                    // by all timers.
                    EventBus.getDefault().post(new EventMessage("sendPlayTime", periodSeconds));
                }
            }
        };
    }
}
