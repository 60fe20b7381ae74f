/*
 * Runs dialog-show tasks one at a time on a single worker thread, shared through a lazily created
 * singleton. Its queue holds up to 1000 tasks and puts tasks whose dialog has High priority at the
 * front.
 */
package com.m4399.dialog;

import android.os.Build;

import com.dialog.ShowQueueTask;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 弹框显示队列池
 */
public class ShowQueuePool extends ThreadPoolExecutor{

    static private ShowQueuePool mInstance;

    private ShowQueuePool() {
        super(1, 1, 1L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1000) {
                    @Override
                    public boolean offer(Runnable runnable) {
                        // Every queued Runnable is cast to ShowQueueTask. offerFirst puts High
                        // tasks ahead of all waiting tasks, so two waiting High tasks run newest
                        // first.
                        ShowQueueTask task = (ShowQueueTask)runnable;
                        if(task != null && task.getDialog().getPriority() == Priority.High) {
                            return super.offerFirst(runnable);
                        }
                        return super.offer(runnable);
                    }
                },new CallerRunsPolicy());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            allowCoreThreadTimeOut(true);
        }
    }

    static public ShowQueuePool getInstance() {
        synchronized (ShowQueuePool.class) {
            if (mInstance == null) {
                mInstance = new ShowQueuePool();
            }
            return mInstance;
        }
    }

}
