/*
 * Looks up package metadata through the application context's package manager, either for any
 * installed package by name or for the running app itself.
 */
package cn.m4399.giab.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfos {
    /**
     * Returns null instead of throwing when the package is not installed, and logs the failed
     * lookup.
     */
    static ApplicationInfo getAppInfo(String pkgName) {
        try {
            PackageManager pm = SdkEnvironment.appContext().getPackageManager();
            return pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Package '%s' not found, %s", pkgName, e.getMessage());
        }
        return null;
    }

    public static ApplicationInfo getCurrentAppInfo() {
        return SdkEnvironment.appContext().getApplicationInfo();
    }

    public static boolean isGameCenter() {
        return "com.m4399.gamecenter".equals(getCurrentAppInfo().packageName);
    }
}
