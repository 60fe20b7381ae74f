/*
 * Runnable task that submits and cancels itself through the shared TaskManager. That manager
 * groups tasks by getGroupName and runs each group on one executor, created by the group's first
 * task.
 */
package app.task;

public abstract class BaseTask implements Runnable {
	protected String tag = null;

	public BaseTask() {
		tag = toString();
	}

	protected abstract String getGroupName();

	/**
	 * 取消任务
	 */
	public void cancel() {
		TaskManager.getInstance().cancel(this);
	}

	/**
	 * 获取任务唯一标识
	 */
	public String uniqueKey() {
		return getGroupName() + "_" + tag;
	}

	public void submit() {
		TaskManager.getInstance().submit(this);
	}

	protected abstract TaskExecutor getExecutor();

	public BaseTask(String tag) {
		this.tag = tag;
	}
}
