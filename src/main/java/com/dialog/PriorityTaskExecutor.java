/*
 * Runs dialog show tasks one at a time on a single-thread pool. Its queue puts tasks for
 * High-priority dialogs at the head and all others at the tail. One shared instance is created
 * lazily. When the 1000-slot queue is full, the submitting thread runs the task itself.
 */
package com.dialog;

import android.os.Build;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.m4399.dialog.Priority;

/**
 * 优先级任务执行器 Dialog显示使用, 优先级高的优先进行
 */
public class PriorityTaskExecutor extends ThreadPoolExecutor {
	private static PriorityTaskExecutor sInstance;

	private PriorityTaskExecutor() {
		super(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(1000) {
			@Override
			public boolean offer(Runnable runnable) {
				// Every runnable handed to this executor must be a ShowQueueTask, or this cast
				// fails.
				ShowQueueTask task = (ShowQueueTask) runnable;
				if (task != null
						&& task.getDialog().getPriority() == Priority.High) {
					// A High task jumps ahead of every queued task, so among several waiting High
					// tasks the newest one runs first.
					return super.offerFirst(runnable);
				} else {
					return super.offer(runnable);
				}
			}

		}, new ThreadPoolExecutor.CallerRunsPolicy());
		// On these API levels the single core thread may end after 1 ms idle, so no thread lingers
		// while no dialog is queued.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			allowCoreThreadTimeOut(true);
		}
	}

	public static PriorityTaskExecutor getInstance() {
		synchronized (PriorityTaskExecutor.class) {
			if (sInstance == null) {
				sInstance = new PriorityTaskExecutor();
			}
			return sInstance;
		}
	}
}
