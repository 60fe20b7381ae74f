/*
 * Tells whether a Context can still be used for UI work. A null context counts as destroyed, an
 * Activity or a ContextWrapper directly wrapping one is checked for finishing or destroyed, and
 * any other context is treated as alive.
 */
package com.renvania.media.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class ActivityStateUtil {

    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return isDestroy((Activity) context);
        }
        // Only one wrapper level is unwrapped; a base that is itself a wrapper returns false.
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return isDestroy(((Activity) base));
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            // isDestroyed exists only from API level JELLY_BEAN_MR1, so older devices rely on
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        }
    }
}
