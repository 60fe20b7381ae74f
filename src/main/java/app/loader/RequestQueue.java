/*
 * Contract for a queue of result listeners that can be added, removed and queried for activity,
 * pause and pending work.
 */
package app.loader;

import com.framework.net.ResultListener2;

public interface RequestQueue {

	boolean isEmpty();

	boolean isActive();

	boolean isPaused();

	void remove(ResultListener2 listener);

	void add(ResultListener2 listener);

	boolean hasPending();
}
