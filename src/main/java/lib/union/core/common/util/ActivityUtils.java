package lib.union.core.common.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** An activity that exists and is not finishing. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
