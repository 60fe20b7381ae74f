/*
 * An adapter for Application.ActivityLifecycleCallbacks. Every callback is empty, so a subclass
 * overrides only the ones it needs.
 */
package com.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lifecycle callbacks that do nothing until overridden, registered with register.
 */
public abstract class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public void register(Application application) {
        // Unregistering first means repeated calls to register leave a single registration, so
        // each callback fires once per event.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
