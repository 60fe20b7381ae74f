/*
 * Relays resume and pause of a single activity to a callback. It does this by registering
 * lifecycle callbacks on the whole application and matching events by identity. The registration
 * lasts until that activity is destroyed, when it removes itself.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells a callback when one activity is resumed or paused, until the activity is destroyed.
 */
final class ActivityWatcher {
    interface Callback {
        void onResumed();

        void onPaused();
    }

    /**
     * Each call registers a new listener, so watching the same activity twice delivers every event
     * twice.
     */
    static void watch(final Activity activity, final Callback callback) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    callback.onResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity paused) {
                if (paused == activity) {
                    callback.onPaused();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    // Without this the application would keep the listener, and through it the
                    // activity and the callback, after the activity is gone.
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
    }
}
