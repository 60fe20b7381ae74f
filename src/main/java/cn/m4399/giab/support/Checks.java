/*
 * Answers yes/no questions about the device through the application context: whether an intent or
 * action resolves to an activity, whether a fixed package is installed, whether a network is
 * active, and whether an activity is still running.
 */
package cn.m4399.giab.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class Checks {
    private static boolean isAppInstalled(String packageName) {
        return AppInfos.getAppInfo(packageName) != null;
    }

    public static boolean canResolve(Intent intent) {
        PackageManager pkgManager = SdkEnvironment.appContext().getPackageManager();
        ResolveInfo resolved = pkgManager.resolveActivity(intent, 0);
        return resolved != null;
    }

    public static boolean isWeChatInstalled() {
        // Installed means the package manager knows this fixed package name; a not-found lookup
        // yields false.
        return isAppInstalled("com.tencent.mm");
    }

    // 判断网络状态，是否连接
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) SdkEnvironment.appContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only the currently active network counts, and it must report itself available;
            // having no active network yields false.
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityAlive(Activity act) {
        return act != null && !act.isFinishing();
    }

    public static boolean canHandleAction(String action, String callerPkgName) {
        // A null or empty action is rejected; otherwise the intent is limited to callerPkgName, so
        // true means that package has an activity for the action.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            intent.setPackage(callerPkgName);
            if (canResolve(intent)) {
                return true;
            }
        }
        return false;
    }
}
