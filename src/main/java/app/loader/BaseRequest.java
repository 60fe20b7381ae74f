/*
 * Tracks a request's lifecycle in four flags (enabled, inProgress, needsReset, completed), which
 * the constructor initialises through reset. start marks needsReset and then calls the subclass's
 * load, so a loader clears its old data before binding new results. Calling load directly keeps
 * the existing data.
 */
package app.loader;

import com.framework.net.ResultListener2;

/**
 * 用于请求数据
 * 
 */
public abstract class BaseRequest {
	protected boolean enabled;
	protected boolean inProgress;
	protected boolean needsReset;
	protected boolean completed;

	public BaseRequest() {
		reset();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void reset() {
		enabled = true;
		inProgress = false;
		needsReset = false;
		completed = false;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	protected void markNeedsReset() {
		needsReset = true;
	}

	public void markCompleted() {
		completed = true;
	}

	public void start(ResultListener2 listener) {
		markNeedsReset();
		load(listener);
	}

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;

	protected int state;

	public abstract boolean isEmpty();

	protected abstract void clearAllData();

	public abstract void load(final ResultListener2 listener);
}
