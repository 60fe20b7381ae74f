package app.task;

import android.os.Build;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose keep-alive is given in milliseconds and whose work queue is a
 * LinkedBlockingDeque bounded to queueLen slots. When that queue is full and all maximumPoolSize
 * threads are busy, CallerRunsPolicy runs the task on the submitting thread instead of rejecting
 * it.
 */
public abstract class TaskExecutor extends ThreadPoolExecutor {
	public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, int queueLen) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(
				queueLen), new CallerRunsPolicy());
		// On versions after GINGERBREAD_MR1, idle core threads also time out, so the pool can
		// shrink to zero threads.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			allowCoreThreadTimeOut(true);
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	@Override
	public void execute(Runnable task) {
		super.execute(task);
	}
}
