package cn.m4399.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The ConnectivityManager type of the active network, such as TYPE_WIFI; -1 when offline.
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isConnected() {
        return getNetworkType() != -1;
    }

    /**
     * Whether a network is up; the context only has to be alive.
     */
    public static boolean isAvailable(Context context) {
        return context != null && isConnected();
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * A dialog needs a live activity as its context.
     */
    public static boolean canShowDialog(Context context) {
        return context instanceof Activity && isActivityValid((Activity) context);
    }

    /**
     * An MD5 digest is 32 hex digits; anything else is no digest.
     */
    public static boolean isMd5Invalid(String md5) {
        return md5 == null || !md5.matches("[0-9a-fA-F]{32}");
    }

    public static boolean canResolve(Intent intent) {
        return intent.resolveActivity(AppContext.getContext().getPackageManager()) != null;
    }

    /**
     * Installed in the given version or a later one.
     */
    public static boolean isAppInstalled(String pkgName, int versionCode) {
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            return info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
