/*
 * Helpers for runtime permissions that only do real work from API 23 (M), since below it every
 * check reports granted. REQUIRED_PERMISSIONS drives the batch request and the all-granted check,
 * and the single isPermissionDenied test sits under the many differently named checks. Permission
 * results come back to the calling activity with REQUEST_CODE_PERMISSION, and returns from the
 * settings page come back with REQUEST_CODE_SETTINGS. The write-settings flow keeps one shared
 * static dialog and clears it when that same dialog is dismissed.
 */
package com.m4399.renvania.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asking, checking and the settings page, also under the names the photo pages use.
 */
public class PermissionUtil {

    public static void showPermissionDialog(Activity activity, String permission, ConfirmDialog.OnConfirmListener listener) {
        showSettingsDialog(activity, permission, listener);
    }

    /**
     * The activity is not consulted; this returns true while the permission is not granted, and
     * always false below API 23.
     */
    public static boolean shouldRequestPermission(Activity activity, String permission) {
        return isPermissionDenied(permission);
    }

    /**
     * 请求权限
     */
    public static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 请求权限code
     */
    public static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * 引导设置页面返回code
     */
    public static final int REQUEST_CODE_SETTINGS = 2;

    /**
     * The one write-settings prompt shared across calls. It is reused until it is dismissed or its
     * context is destroyed, so repeated checks do not stack dialogs.
     */
    public static ConfirmDialog confirmDialog;

    /**
     * 获取权限名称
     */
    public static String getPermissionLabel(String permission) {
        // Only these four permissions have labels; any other permission gets null.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "录音";
        }
        return null;
    }

    /**
     * 获取权限列表名称
     */
    public static String getPermissionLabels(List<String> permissions) {
        // A null or empty list gives an empty label rather than throwing.
        if (permissions == null || permissions.size() == 0) {
            return "";
        }
        // A single permission returns its bare label, so it is never followed by a separator.
        if (permissions.size() == 1) {
            return getPermissionLabel(permissions.get(0));
        }
        // Each label is followed by "、" and the last one is then removed, so [storage, camera]
        // becomes "存储、相机".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            sb.append(getPermissionLabel(permissions.get(i)));
            sb.append("、");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * 打开权限设置页面
     */
    public static void showSettingsDialog(Context context, final String permission, ConfirmDialog.OnConfirmListener listener) {
        showSettingsDialog(context, permission, listener, true);
    }

    /**
     * 打开权限设置页面
     */
    public static void showSettingsDialog(Context context, final String permission, ConfirmDialog.OnConfirmListener listener, boolean cancelable) {
        // The confirm listener decides what "去设置" does; this method only builds and shows the
        // dialog.
        ConfirmDialog dialog = new ConfirmDialog(context, "前往设置，开启[" + getPermissionLabel(permission) + "]权限，以确保游拍的正常使用", "以后再说", "去设置");
        dialog.setCancelable(cancelable);
        dialog.setOnConfirmListener(listener);
        dialog.show();
    }

    /**
     * 打开权限设置页面
     */
    public static void showSettingsDialog(Context context, List<String> permissions, ConfirmDialog.OnConfirmListener listener, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context, "前往设置，开启[" + getPermissionLabels(permissions) + "]权限，以确保游拍的正常使用", "以后再说", "去设置");
        dialog.setCancelable(cancelable);
        dialog.setOnConfirmListener(listener);
        dialog.show();
    }

    /**
     * 请求所有需要的权限
     *
     * @param activity
     * @param callback
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        // Below API 23 permissions are granted at install, so the callback runs at once and
        // nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAllGranted();
            return;
        }
        // Only the permissions still denied are collected, so the system dialog never asks again
        // for one already granted.
        List<String> permissions = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (PermissionUtil.isPermissionDenied(permission)) {
                permissions.add(permission);
            }
        }
        if (permissions.size() == 0) {
            callback.onAllGranted();
        } else {
            // When anything is missing, the callback is not invoked here; the outcome arrives in
            // the activity's onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
            PermissionUtil.requestPermissions(activity, permissions.toArray(new String[]{}));
        }
    }

    /**
     * 判断所有权限是否同意
     */
    public static boolean areAllPermissionsGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The method returns false at the first denied entry in REQUIRED_PERMISSIONS.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (PermissionUtil.isPermissionDenied(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * 是否已经拒绝
     */
    public static boolean isPermissionDenied(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // The check uses the application context, so callers need no activity. Only
        // PERMISSION_DENIED counts as denied.
        return android.support.v4.content.ContextCompat.checkSelfPermission(RenvaNiaApplication.getContext(),
                permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 打开应用权限设置
     */
    public static void openAppSettings(final Activity activity) {
        // A null activity makes this a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's package name opens the system details page of this
        // app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The start is wrapped because some devices may have no activity for this action; the
        // exception is printed and nothing opens.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用权限设置
     */
    public static void openAppSettings(final Fragment fragment) {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The fragment must be attached, since getActivity() supplies the package name. Starting
        // through the fragment delivers the result to the fragment's own onActivityResult.
        Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
        intent.setData(uri);
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 亮度系统权限检测
     */
    public static boolean checkWriteSettings(final Context context) {
        // WRITE_SETTINGS is a special grant checked with canWrite rather than checkSelfPermission,
        // and below API 23 it is treated as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A destroyed context gets false without any dialog.
        if (ActivityUtil.isContextDestroyed(context)) return false;
        // When writing is not allowed, the method shows the prompt and returns false at once; the
        // user's choice only takes effect after the settings page returns.
        if (!Settings.System.canWrite(context)) {
            if (confirmDialog == null || ActivityUtil.isContextDestroyed(confirmDialog.getContext())) {
                confirmDialog = new ConfirmDialog(context, "手势控制功能", "正常使用手势控制亮度、音量功能，需要您手动开启 修改系统设置权限", "暂不开启", "前往开启");
                confirmDialog.initStyle();
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The field is cleared only if the dismissed dialog is still the shared
                        // one, so a late dismissal of an older dialog cannot drop a newer one.
                        if (confirmDialog == dialog) {
                            confirmDialog = null;
                        }
                    }
                });
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        PackageManager pm = context.getPackageManager();
                        ComponentName mName = intent.resolveActivity(pm);
                        // If no activity resolves the manage-write-settings intent, confirming
                        // does nothing.
                        if (mName != null) {
                            // The event is posted before leaving for the settings page, so
                            // subscribers learn of the trip first. The context must be an Activity
                            // for the cast that follows.
                            EventBus.getDefault().post(new EventMessage("toManageWriteSettings"));
                            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        }
                    }
                });
            }
            // The context is cast to Activity here as well. A finishing activity, or a prompt
            // already on screen, skips show().
            if (!((Activity) context).isFinishing() && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * The callback of a permission request in progress; pages clear it when they go.
     */
    public static PermissionCallback sCallback;
    public static PermissionCallback callback;

    /**
     * 所需权限是否均已授予
     */
    public static boolean checkPermissions() {
        // Same result as areAllPermissionsGranted, kept under the names other pages call.
        return areAllPermissionsGranted();
    }

    public static boolean hasRequiredPermissions() {
        return areAllPermissionsGranted();
    }

    /**
     * 是否已授予
     */
    public static boolean checkPermission(String permission) {
        // The inverse of isPermissionDenied: true once granted, and always true below API 23.
        return !isPermissionDenied(permission);
    }

    /**
     * True while the permission is still to be asked for: its callers ask for it, or keep off
     * shared storage, when this holds.
     */
    public static boolean hasPermission(String permission) {
        return isPermissionDenied(permission);
    }

    /**
     * 是否仍需申请
     */
    public static boolean shouldRequestPermission(String permission) {
        // This and the aliases down to isDenied each return exactly what isPermissionDenied
        // returns for the permission.
        return isPermissionDenied(permission);
    }

    public static boolean shouldRequest(String permission) {
        return isPermissionDenied(permission);
    }

    public static boolean needsPermission(String permission) {
        return isPermissionDenied(permission);
    }

    public static boolean lacksPermission(String permission) {
        return isPermissionDenied(permission);
    }

    public static boolean isDenied(String permission) {
        return isPermissionDenied(permission);
    }

    /**
     * 打开应用权限设置
     */
    public static void openSettings(Activity activity) {
        // This and both openPermissionSettings overloads open the app details page through
        // openAppSettings.
        openAppSettings(activity);
    }

    public static void openPermissionSettings(Activity activity) {
        openAppSettings(activity);
    }

    public static void openPermissionSettings(Fragment fragment) {
        openAppSettings(fragment);
    }

    /**
     * 所需权限均已授予时回调
     */
    public interface PermissionCallback {
        /**
         * requestPermissions calls this directly only when nothing needs asking, or below API 23.
         */
        void onAllGranted();
    }
}
