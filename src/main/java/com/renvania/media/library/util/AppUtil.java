/*
 * Collects app and device facts. Package version lookups feed a user-agent string, a stored
 * version code marks the first launch after install or upgrade, and PackageManager queries check
 * for installed apps and resolvable intents.
 */
package com.renvania.media.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.renvania.media.recorder.util.PreferenceUtil;

import java.net.URLEncoder;
import java.util.List;

public class AppUtil {

    /**
     * Relies on getPackageInfo finding this app's own package.
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getUA(Context context) {
        if (context == null) {
            return null;
        }
        String version = getVersionName(context);
        int code = getVersionCode(context);

        String model = android.os.Build.MODEL;
        // Models with characters other than letters, digits, hyphen, space, dot and underscore are
        // URL-encoded; for example, non-ASCII letters become percent escapes.
        if (!model.matches("[a-zA-Z0-9- ._]*")) {
            model = URLEncoder.encode(model);
        }

        String osVersion = android.os.Build.VERSION.RELEASE;

        // Resolution is written as width x height in pixels from the current display metrics, such
        // as 1080x1920.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        String res = String.valueOf(width) + "x" + String.valueOf(height);
        String name = "NONE";
        // NETWORK_OTHER has no case, so such networks keep the default NONE label.
        int state = NetworkUtil.getNetworkState(context);
        switch (state) {
            case NetworkUtil.NETWORK_NONE:
                name = "NONE";
                break;
            case NetworkUtil.NETWORK_MOBILE:
                name = "MOBILE";
                break;
            case NetworkUtil.NETWORK_WIFI:
                name = "WIFI";
                break;
        }

        // The brand prefix depends only on whether the package name equals one fixed name.
        String brand = "com.m4399.gamecenter".equals(context.getPackageName()) ? "4399GameCenter" : "4399RenvaNia";

        StringBuilder sb = new StringBuilder();
        // Result shape is brand/version(android;model;osRelease;resolution;network;versionCode),
        // such as brand/1.2(android;ModelX;osRelease;1080x1920;WIFI;12).
        sb.append(brand).append("/")
                .append(version).append("(")
                .append("android").append(";")
                .append(model).append(";")
                .append(osVersion).append(";")
                .append(res).append(";")
                .append(name).append(";")
                .append(code).append(")");
        return sb.toString();
    }

    /**
     * 判断是否有符合该 Intent 响应的 Activity
     * @param context
     * @param intent
     * @return
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                0);
        // An empty list means no activity can handle the intent, so starting it would throw
        // ActivityNotFoundException.
        return activities.size() > 0;
    }

    /**
     * Call this after isFirstLaunch has been checked. It stores the current version code, so later
     * checks return false until the version changes.
     */
    public static void recordLaunch(Context context) {
        PreferenceUtil.putInt(context, "versionCode", getVersionCode(context));
    }

    public static boolean isFirstLaunch(Context context) {
        // The default 0 makes a fresh install count as a first launch; an upgrade changes the code
        // and counts again.
        return PreferenceUtil.getInt(context, "versionCode", 0) != getVersionCode(context);
    }

    /**
     * 查询手机是否安装指定的软件
     * @param context
     * @param appPackageName 应用程序包名
     * @return
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Only whether getPackageInfo throws matters; the returned info is discarded.
            pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
