/*
 * Reads device identifiers and the current network connection from Android system services. The
 * identifier getters that need telephony access first pass a permission check: from API 23 it asks
 * the runtime permission system, and on older releases it only checks whether the manifest
 * requests the permission. Failures are caught and turned into empty strings instead of being
 * thrown. getNetworkType looks at the active network, then Wi-Fi, then mobile, and returns a label
 * string; isWifi compares against that label.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import app.log.AppLog;

public class DeviceInfo {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static boolean supportsRuntimePermissions() {
        // True from Android 6.0 (API 23), where permissions are granted at runtime rather than at
        // install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Fallback for pre-23 devices: scans the permissions this package requests in its manifest. It
     * returns false when the package requests none, or when its own package info cannot be found,
     * so absence always counts as not granted.
     */
    private static boolean hasDeclaredPermission(Context context,
                                                 String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions == null) {
                return false;
            }
            for (String p : declaredPermissions) {
                if (permission.equals(p)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only if every listed permission passes checkPermission; the loop stops at the first one
     * that fails.
     */
    private static boolean hasAllPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (!checkPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Starts as an empty string and stays so when the permission check fails, the service is
        // missing or the lookup throws, so callers never get null.
        String imei = "";
        if (hasAllPermissions(context, new String[]{})) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId is called twice: once to rule out null and once to assign.
                if (tm != null && tm.getDeviceId() != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Throwable e) {
                AppLog.logWtf("Get Imei failed: %s", e.getMessage());
            }
        }
        return imei;
    }


    /**
     * Picks one of three permission checks by platform level and by the app's target SDK. Each of
     * them compares the result against PERMISSION_GRANTED, except the pre-23 manifest scan.
     */
    private static boolean checkPermission(Context context,
                                           String permission) {
        if (supportsRuntimePermissions()) {
            // Apps that target 23 or higher call Context.checkSelfPermission directly; lower
            // targets go through ContextCompat.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return hasDeclaredPermission(context, permission);
        }
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = "";
        try {
            // The telephony service lookup happens outside the try, so only the permission check
            // and the getSubscriberId call are guarded.
            if (hasAllPermissions(context, new String[]{}) && tm != null)
                subscriberId = tm.getSubscriberId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // getSubscriberId may return null, so null is mapped to an empty string, as in getImei.
        return subscriberId == null ? "" : subscriberId;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return "NO NETWORK";

        NetworkInfo info = connManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, the Wi-Fi and mobile checks are
        // skipped entirely.
        if (info == null || !info.isAvailable()) {
            return "NO NETWORK";
        }

        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            // Wi-Fi is checked before mobile, so it wins when both are up. CONNECTING counts the
            // same as CONNECTED.
            if (state != null
                    && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return "WIFI";
            }
        }

        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State mobileState = mobileInfo.getState();
            if (mobileState != null
                    && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                // Subtypes are grouped by case label, and each group returns a fixed label. Any
                // subtype not listed falls to the default branch, which decides by the subtype's
                // name instead.
                int networkSubType = mobileInfo.getSubtype();
                switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "";

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "";
                    default:
                        // The name is compared case-insensitively. For example, "td-scdma" matches
                        // the first test and returns the fixed label, while any name that matches
                        // none of the tests yields "MOBILE".
                        String subTypeName = mobileInfo.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("")
                                || subTypeName.equalsIgnoreCase("")) {
                            return "";
                        } else {
                            return "MOBILE";
                        }
                }
            }
        }
        // Reached when neither Wi-Fi nor mobile is connected or connecting, even if some other
        // active network exists.
        return "NO NETWORK";
    }

    public static boolean isWifi(Context context) {
        // True only when getNetworkType returns exactly "WIFI"; every other label, including "NO
        // NETWORK", gives false.
        return "WIFI".equals(getNetworkType(context));
    }
}
