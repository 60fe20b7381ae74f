/*
 * Reads layout inflaters and package data through the context that AppContext.init stored, so each
 * method needs init to have run first. The package lookups turn an absent package into an empty
 * string rather than an exception.
 */
package cn.m4399.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

public final class InflaterHolder {
    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AppContext.getContext());
    }

    public static ApplicationInfo getAppInfo() {
        return AppContext.getContext().getApplicationInfo();
    }

    /**
     * The label of an installed package; empty when it is not installed.
     */
    public static String getAppName(String pkgName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns an empty string for a package that is not installed, the same way getAppName does.
     */
    public static String getVersionName(String pkgName) {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
