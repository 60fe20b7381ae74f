package com.framework.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for code that has no context of its own. Until one is set, and after
 * setApplication(null), the process's current application is looked up through ActivityThread.
 */
public class AppContextHolder {
    private static Application application;

    public static void init(Context context) {
        setApplication(context instanceof Application ? (Application) context
                : (Application) context.getApplicationContext());
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        if (application == null) {
            application = (Application) ReflectUtils.invokeStatic("android.app.ActivityThread", "currentApplication", new Object[0]);
        }
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    public static Context getInstance() {
        return getApplication();
    }
}
