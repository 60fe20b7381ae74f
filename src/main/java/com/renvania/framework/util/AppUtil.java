/*
 * Static helpers that read the app's own package info from PackageManager. They give its label,
 * its version name and code, and whether another package or an intent handler exists. Several
 * helpers catch every exception and return null; getVersionCode and getVersionName do not.
 */
package com.renvania.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtil {

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            // A labelRes of 0, or a null PackageInfo, raises an exception that the catch turns
            // into a null result.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getVersionString(Context context) {
        String version = null;
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            version = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for the basic package record only. If the package is not found, null is
            // returned.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static int getVersionCode(Context context) {
        // There is no exception handling here. A null from getPackageInfo reaches the caller as a
        // NullPointerException, and the same holds for getVersionName.
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only whether the lookup throws matters. The returned info is discarded.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // True when at least one activity resolves for the intent.
        List activities = pm.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }
}
