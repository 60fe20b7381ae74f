/*
 * Decides whether a Context is unusable because its Activity is finishing or destroyed. A null
 * context or activity counts as destroyed, while a context not backed by an Activity counts as
 * alive.
 */
package com.renvania.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class ActivityUtil {

    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return isActivityDestroyed((Activity) context);
        }
        // Only one wrapper level is unwrapped. A wrapper whose base is not directly an Activity,
        // such as the application context, falls through to false.
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return isActivityDestroyed((Activity) baseContext);
            }
        }
        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17. Older devices can report finishing only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }
}
