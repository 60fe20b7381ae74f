package com.framework.rxbus.thread;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The threads a bus delivers events on.
 */
public class ThreadSchedulers {
    /** The main thread. */
    public static final Scheduler DEFAULT = AndroidSchedulers.mainThread();
}
