/*
 * Application that stores itself as a static instance in onCreate, remembers the last resumed
 * activity and counts activities between onStart and onStop. isForeground is true while that count
 * is above zero, and getApplication returns null until onCreate has run.
 */
package com.renvania.framework.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvania.framework.util.ActivityUtil;

public class BaseApplication extends Application {
	private static BaseApplication mInstance;
	private Activity mCurrentActivity;

	private int runningActivityCount;

	public static BaseApplication getApplication() {
		return mInstance;
	}

	public Activity getCurrentActivity() {
		// A remembered activity that ActivityUtil reports destroyed is returned as null.
		return ActivityUtil.isActivityDestroyed(mCurrentActivity) ? null : mCurrentActivity;
	}

    public String getChannel() {
        return null;
    }

	public boolean isForeground() {
		return runningActivityCount > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Destroying any other activity leaves the current one in place.
				if (mCurrentActivity == activity) {
					mCurrentActivity = null;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				mCurrentActivity = activity;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Moving from A to B starts B before A stops, so the count goes 1, 2, 1 and never
				// reads zero.
				runningActivityCount++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				runningActivityCount--;
			}
		});
	}
}
