package com.m4399.renvania.controllers.action;

import android.content.Context;
import android.os.SystemClock;

/**
 * Keeps how often and when the user last acted in this process (sending a danmaku and the like).
 */
public class ActionTracker {

    private static final ActionTracker INSTANCE = new ActionTracker();

    private int count;
    private long lastActionTime;

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Context context) {
        count++;
        lastActionTime = SystemClock.elapsedRealtime();
    }
}
