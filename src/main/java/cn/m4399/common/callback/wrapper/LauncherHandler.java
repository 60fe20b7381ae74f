/*
 * Carries out a Launcher's launch for an activity using its parameter.
 */
package cn.m4399.common.callback.wrapper;

import android.app.Activity;

public interface LauncherHandler<T> {

    void handle(Activity activity, Launcher<T> launcher, LaunchParam<T> param);
}
