/*
 * Registers and unregisters activity lifecycle callbacks through an activity's Application, so a
 * registered callback receives events for every activity of the app, not only the one passed in.
 */
package app.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Lifecycle callbacks for the activity.
 */
class ActivityLifecycles {
    /**
     * Does nothing when the activity is null.
     */
    static void register(Activity activity, LifecycleAdapter callback) {
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * A null activity is ignored; removal needs the same callback instance that was registered.
     */
    static void unregister(Activity activity, LifecycleAdapter callback) {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * Gives empty bodies for all seven callbacks, so a subclass overrides only the events it
     * needs.
     */
    public static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
