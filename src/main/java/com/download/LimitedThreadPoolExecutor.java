/*
 * A TaskExecutor built with fixed constructor arguments (3, 3, 5L and 1000); its overrides only
 * pass each call through to the superclass unchanged.
 */
package com.download;

import app.task.TaskExecutor;

public class LimitedThreadPoolExecutor extends TaskExecutor {
    public LimitedThreadPoolExecutor() {
        super(3, 3, 5L, 1000);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
