/*
 * Decides whether an Activity, or a Context that is an Activity or wraps one, should be treated as
 * gone, so callers can skip UI work on it.
 */
package com.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class ActivityUtils {

  /**
   * Unwraps only one ContextWrapper level, so an application or service context, or a more deeply
   * wrapped activity, gives false.
   */
  public static boolean isDestroyed(Context context) {
    if (context instanceof Activity) {
      return isDestroyed((Activity) context);
    }
    if (context instanceof ContextWrapper) {
      Context baseContext = ((ContextWrapper) context).getBaseContext();
      if (baseContext instanceof Activity) {
        return isDestroyed((Activity) baseContext);
      }
    }
    return false;
  }

  public static boolean isDestroyed(Activity activity) {
    if (activity == null) {
      return true;
    }
    // Activity.isDestroyed exists only from API 17, so older levels can only check isFinishing.
    if (Build.VERSION.SDK_INT >= 17) {
      return activity.isFinishing() || activity.isDestroyed();
    }
    else {
      return activity.isFinishing();
    }
  }

}
