/*
 * Reports whether the app's package is absent from the foreground. On newer Android it checks the
 * importance of running processes, and on older versions it checks the top task.
 */
package com.renvania.media.im.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppFrontBackUtils {


  public static boolean isAppInBackground(Context context) {

    boolean inBackground = true;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // KITKAT_WATCH is API 20, so API 21 and up read the process list, while older releases read
    // the running tasks.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

      List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
      if (runningProcesses != null) {
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
          // A foreground process counts if any package in its pkgList matches ours; the loop keeps
          // going after a match, which leaves the result false.
          if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            for (String activeProcess : appProcess.pkgList) {
              if (activeProcess.equals(context.getPackageName())) {
                inBackground =false;
              }
            }
          }

        }
      }
    } else {
      // Only the single topmost task is requested, and get(0) requires that list to have at least
      // one entry.
      ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
      ComponentName currentActivity = runningTaskInfo.topActivity;
      if (!TextUtils.isEmpty(currentActivity.getPackageName()) && currentActivity.getPackageName().equals(context.getPackageName())) {
        inBackground =false;
      }
    }
    return inBackground;
  }

}
