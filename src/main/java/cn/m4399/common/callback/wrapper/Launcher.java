/*
 * Runs a launch by handing the activity, this launcher and its parameter to a handler that
 * subclasses must set.
 */
package cn.m4399.common.callback.wrapper;

import android.app.Activity;

public abstract class Launcher<T> {

    private LaunchParam<T> param;
    protected LauncherHandler<T> handler;

    protected Launcher(LaunchParam<T> param) {
        this.param = param;
    }

    public void launch(Activity activity) {
        handler.handle(activity, this, param);
    }
}
