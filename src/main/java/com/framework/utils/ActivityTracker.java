/*
 * Keeps a static reference to the most recently created or resumed Activity and a count of live
 * activities. A lifecycle listener updates both, and a static initializer registers it with the
 * holder's Application. When no reference is held, getCurrentActivity registers again and falls
 * back to reading the framework's activity records by reflection.
 */
package com.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

@Deprecated
public class ActivityTracker {
	/**
	 * Only used to decide when currentActivity may be cleared.
	 */
	static int activityCount;
	static Activity currentActivity;

	static ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			currentActivity = activity;
			++activityCount;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			--activityCount;
			// Cleared only when the count reaches zero and the destroyed activity is the tracked
			// one, so destroying a background activity keeps the reference.
			if (activityCount <= 0 && currentActivity == activity) {
				currentActivity = null;
			}
		}
	};

	static {
		register(AppContextHolder.getApplication());
	}

	public static void register(Application application) {
		if (application == null)
			return;
		lifecycleCallbacks.register(application);
	}

	public static Activity findResumedActivity() {
		final Object activityThread = ReflectUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread",
				new Object[0]);
		final Map<?, ?> activities = (Map<?, ?>) ReflectUtils.getField(activityThread, "mActivities");
		if (activities != null) {

			Object activityRecord = null;
			// The first record whose paused field is false wins; if none is, the loop leaves the
			// last record seen, whose activity is returned below.
			for (Object activityRecordItem : activities.values()) {
				activityRecord = activityRecordItem;
				Boolean paused = (Boolean) ReflectUtils.getField(activityRecord, "paused");
				if (paused != null && paused == false) {
					return (Activity) ReflectUtils.getField(activityRecord, "activity");
				}

			}
			if (activityRecord != null) {

				return (Activity) ReflectUtils.getField(activityRecord, "activity");
			}

		}
		return null;
	}

	public static Activity getCurrentActivity() {
		Activity activity = currentActivity;
		if (activity == null) {
			// Clears the holder's application before registering with whatever it then returns.
			AppContextHolder.setApplication(null);
			register(AppContextHolder.getApplication());
			activity = findResumedActivity();
		}
		return activity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

}
