/*
 * Every lookup reaches the PackageManager through the application from AppContextHolder. Queries
 * about installed packages go through getPackageInfo, which turns an empty name or a
 * NameNotFoundException into null. APK file queries go through archiveInfo, which parses the file
 * itself. The public methods then map null to false, null, 0 or "".
 */
package com.framework.helpers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.framework.utils.AppContextHolder;

import java.io.File;

/**
 * Installed packages and APK files, through the PackageManager. Unknown packages and unreadable
 * files give null, 0, "" or false.
 */
public class PackageHelper {

    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Flags 0 request only the basic fields, such as the version and applicationInfo.
            return AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Gives the same result as getPackageInfo.
     */
    public static PackageInfo getInstalledPackageInfo(String packageName) {
        return getPackageInfo(packageName);
    }

    public static boolean isInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * Gives the same result as isInstalled.
     */
    public static boolean isPackageInstalled(String packageName) {
        return isInstalled(packageName);
    }

    /** The APK an installed application was installed from. */
    public static File getApkFile(ApplicationInfo applicationInfo) {
        return applicationInfo == null || applicationInfo.sourceDir == null ? null : new File(applicationInfo.sourceDir);
    }

    public static File getInstalledApkFile(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // sourceDir is the path of the installed base APK.
        return info == null ? null : getApkFile(info.applicationInfo);
    }

    public static int getApkVersionCode(String apkPath) {
        PackageInfo info = archiveInfo(apkPath);
        // An unreadable or missing file gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getApkVersionName(String apkPath) {
        PackageInfo info = archiveInfo(apkPath);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo archiveInfo(String apkPath) {
        // Checking isFile first means a missing path or a directory never reaches the
        // PackageManager.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and both
        // callers handle that null.
        return AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
