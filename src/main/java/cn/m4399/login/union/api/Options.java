/*
 * Carries the init settings: the debug flag and the application context taken from the given
 * context, so the context passed in is not kept.
 */
package cn.m4399.login.union.api;

import android.content.Context;

/**
 * Initializing options.
 */
public class Options {
    private final Context appContext;
    private final boolean debuggable;

    public Options(Context context, boolean debuggable) {
        this.appContext = context.getApplicationContext();
        this.debuggable = debuggable;
    }

    public Context appContext() {
        return appContext;
    }

    public boolean debuggable() {
        return debuggable;
    }
}
