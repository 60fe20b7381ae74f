package com.m4399.renvania.util;

import android.app.Activity;

import com.renvania.framework.widget.ConfirmDialog;

/**
 * Runtime permissions under the names the photo pages use; PermissionUtil2 does the work.
 */
public class PermissionUtil extends PermissionUtil2 {

    public static void showPermissionDialog(Activity activity, String permission, ConfirmDialog.OnConfirmListener listener) {
        showSettingsDialog(activity, permission, listener);
    }

    public static boolean shouldRequestPermission(Activity activity, String permission) {
        return isPermissionDenied(permission);
    }
}
