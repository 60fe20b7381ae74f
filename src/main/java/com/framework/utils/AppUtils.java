/*
 * Gathers process, package and launcher queries, most of which read the application from
 * AppContextHolder. PackageInfo and ApplicationInfo are cached in static fields after the first
 * lookup that succeeds. A failed lookup is not cached, so the next call tries again. Several
 * lookups catch their failures and return null or an empty string instead of throwing.
 */
package com.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

  protected static final String qqPackage = "com.tencent.mobileqq";
  /**
   * Created on first use and bound to the main looper, so posted work runs on the UI thread
   * whichever thread posts it.
   */
  static volatile Handler mainHandler;
  static PackageInfo packageInfo;
  static ApplicationInfo applicationInfo;

  public static void runOnMainThread(final Runnable runnable) {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.post(runnable);
  }

  /**
   * Prefix test on the action of the intent that started the activity; an empty or missing action
   * gives false.
   */
  public static boolean hasAction(Activity context, String value) {
    Intent intent = context.getIntent();
    return (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().startsWith(value));
  }

  public static Bitmap getAppIconBitmap(String pkgName) {
    return BitmapUtils.drawableToBitmap(getAppIcon(pkgName));
  }

  /**
   * Returns null when the package is not installed or any other error occurs, after logging the
   * error.
   */
  public static Drawable getAppIcon(String pkg) {
    Drawable drawable = null;
    try {
      PackageManager pm = AppContextHolder.getApplication().getPackageManager();
      if (pm != null) {
        drawable = pm.getApplicationIcon(pkg);
      }
    } catch (PackageManager.NameNotFoundException e) {
      logging.core.Logger.logError(e);
    } catch (Throwable e) {
      logging.core.Logger.logError(e);
    }
    return drawable;
  }

  /**
   * Returns "" when no package is found or any error is thrown.
   */
  public static String getTopPackageName() {
    String topPackageName = "";
    try {
      // From Lollipop on, the answer comes from AppUsageUtils; older levels read the top activity
      // of the single most recent running task.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        topPackageName = AppUsageUtils.getForegroundPackageName(AppContextHolder.getApplication());
      } else {
        ActivityManager am = (ActivityManager) AppContextHolder.getApplication()
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

        if ((rti != null) && (rti.size() > 0))
          topPackageName = rti.get(0).topActivity
              .getPackageName();
      }
    } catch (Throwable t) {
      logging.core.Logger.logError(t, t.toString());
    }
    return topPackageName;
  }

  public static boolean isAndroidOMr1OrLater() {
    // Strictly greater than O_MR1, so API 27 itself gives false and 28 and up give true.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
  }

  public static void exitToHome() {
    Context c = AppContextHolder.getApplication();
    final Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context, not
    // from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    c.startActivity(intent);
    // The home screen is launched before the process ends, so the user lands on the launcher.
    System.exit(0);
  }

  /**
   * Joins the packages of every activity that can view an http URL, each followed by a comma. It
   * then appends qqPackage, with no comma, when isQqInstalled holds. With browsers a and b the
   * result is "a,b," and qqPackage is added after that; with no matches and no qqPackage it is "".
   */
  public static String getBrowserPackages() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("http://www.google.com"));
    List<ResolveInfo> apps = AppContextHolder.getApplication().getPackageManager()
        .queryIntentActivities(intent, 0);
    StringBuilder packageList = new StringBuilder();
    for (ResolveInfo info : apps) {
      packageList.append(info.activityInfo.packageName);
      packageList.append(",");
    }

    if (AppUtils.isQqInstalled(AppContextHolder.getApplication())) {
      packageList.append(qqPackage);
    }

    return packageList.toString();
  }

  /**
   * Only the entry whose pid is this process is compared, so the result tells whether the calling
   * process is named processName, not whether another process with that name is running.
   */
  public static boolean isProcessRunning(String processName) {
    ActivityManager activityManager = (ActivityManager) AppContextHolder.getApplication()
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
        .getRunningAppProcesses();
    if (procInfos != null) {
      int myPid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
        if (procInfo.pid == myPid) {
          if (processName.equals(procInfo.processName)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Caches the first successful lookup; on NameNotFoundException it returns null and caches
   * nothing.
   */
  public static PackageInfo getPackageInfo() {
    if (AppUtils.packageInfo != null) {
      return AppUtils.packageInfo;
    }
    try {
      Application app = AppContextHolder.getApplication();
      AppUtils.packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
      return AppUtils.packageInfo;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static Drawable getAppIconSafe(String pkg) {
    try {
      PackageManager pm = AppContextHolder.getApplication().getPackageManager();
      if (pm == null)
        return null;

      return pm.getApplicationIcon(pkg);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns "" for a null context or when the system gives no process list, and null when this pid
   * is not in the list. getRunningAppProcesses is queried twice.
   */
  public static String getProcessName(Context context) {
    if (context == null) {
      return "";
    }
    int pid = android.os.Process.myPid();
    ActivityManager mActivityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    if (mActivityManager.getRunningAppProcesses() == null) {
      return "";
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }
    return null;
  }

  /**
   * NameNotFoundException means the package is absent, so it gives false.
   */
  public static boolean isQqInstalled(Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(qqPackage, 0);
      if (pi != null) {
        return true;
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return false;
  }

  public static ApplicationInfo getApplicationInfo() {
    if (AppUtils.applicationInfo != null) {
      return AppUtils.applicationInfo;
    }
    try {
      Application app = AppContextHolder.getApplication();
      // GET_META_DATA makes metaData hold the manifest's meta-data entries. The result is cached
      // the same way as packageInfo.
      AppUtils.applicationInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(),
          PackageManager.GET_META_DATA);
      return AppUtils.applicationInfo;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

}
