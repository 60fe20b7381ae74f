/*
 * Process-wide registry mapping a task group name to its TaskExecutor. submit creates the executor
 * lazily from the first task of a group and reuses it for later tasks, holding a lock on the map
 * throughout. cancel only finds tasks still waiting in a queue. shutdownAll stops every executor
 * and empties the map, so the next submit builds fresh ones.
 */
package app.task;

import java.util.HashMap;

/**
 * 任务管理器，根据任务组来管理任务执行队列。
 */
public class TaskManager {
	private static TaskManager instance;
	private final HashMap<String, TaskExecutor> executors = new HashMap<String, TaskExecutor>();

	public static TaskManager getInstance() {
		synchronized (TaskManager.class) {
			if (instance == null) {
				instance = new TaskManager();
			}
			return instance;
		}
	}

	/**
	 * 提交任务到任务组的执行队列中
	 */
	public void submit(BaseTask task) {
		if (task == null)
			return;
		synchronized (executors) {
			TaskExecutor executor = executors.get(task.getGroupName());
			if (executor == null) {
				executor = task.getExecutor();
				executors.put(task.getGroupName(), executor);
			}
			executor.execute(task);
		}
	}

	/**
	 * 取消任务队列中的任务
	 */
	public boolean cancel(BaseTask task) {
		TaskExecutor executor;
		synchronized (executors) {
			executor = executors.get(task.getGroupName());
		}
		if (executor != null) {
			// ThreadPoolExecutor.remove drops the task only if it has not started; for a running
			// task it returns false and does not interrupt it.
			return executor.remove(task);
		}
		return false;
	}

	/**
	 * 停止所有异步任务
	 */
	public void shutdownAll() {
		if (executors != null) {
			synchronized (executors) {
				for (TaskExecutor loader : executors.values()) {
					if (loader != null) {
						loader.shutdownNow();
					}
				}
				executors.clear();
			}
		}

	}
}
