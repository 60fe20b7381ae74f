/*
 * Static checks on an activity: whether it is non-null and not finishing, and whether its current
 * configuration is landscape.
 */
package cn.m4399.support;

import android.app.Activity;
import android.content.res.Configuration;

public final class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
