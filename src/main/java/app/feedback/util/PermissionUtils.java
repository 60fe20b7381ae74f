/*
 * Wraps Android runtime permissions for the feedback screens. It checks whether a permission is
 * denied, requests permissions, shows a prompt naming the permission group, and opens the app's
 * system settings page. Request results come back to the Activity under REQUEST_CODE_PERMISSIONS;
 * settings results come back under the code passed to openAppSettings, such as
 * REQUEST_CODE_SETTINGS.
 */
package app.feedback.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.feedback.sdk.R;

import com.m4399.feedback.widget.PromptDialog;

public class PermissionUtils {

    public static final int REQUEST_CODE_PERMISSIONS = 0x1;
    public static final int REQUEST_CODE_SETTINGS = 0x2;

    public static String getPermissionName(String per) {
        // Maps the storage, phone-state and camera permissions to their Chinese group labels. Any
        // other permission gives null, which string concatenation in showPermissionDialog renders
        // as "null".
        String name = null;
        if (per.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            name = "存储";
        } else if (per.equals(Manifest.permission.READ_PHONE_STATE)) {
            name = "电话";
        } else if (per.equals(Manifest.permission.CAMERA)) {
            name = "相机";
        }
        return name;
    }

    /**
     * 显示权限申请弹框
     */
    public static void showPermissionDialog(Context context, String per, PromptDialog.ButtonListener listener) {
        String permissionName = getPermissionName(per);
        PromptDialog dialog = new PromptDialog(context,
                "前往设置，开启[" + permissionName + "]权限，以确保意见反馈的正常使用",
                context.getString(R.string.m4399_fbsdk_later_get_permissiom),
                context.getString(R.string.m4399_fbsdk_to_setting_permissiom));
        dialog.setCancelable(false);
        dialog.setListener(listener);
        dialog.show();
    }
    /**
     * 判断权限是否被拒绝
     *
     * @param context   当前上下文
     * @param permisson 须判断的权限
     * @return 是否被拒绝
     */
    public static boolean isPermissionDenied(Context context, String permisson) {
        //Android 6.0 以下默认已授权
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // Only PERMISSION_DENIED counts, so on API 23 and later this is true until the user grants
        // the permission.
        return (ContextCompat.checkSelfPermission(context, permisson) == PackageManager.PERMISSION_DENIED);
    }

    /**
     * 去请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }

    public static void openAppSettings(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" Uri opens this app's own details page; a failure to start it is printed
        // and otherwise ignored.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
