package com.renvania.media.im.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.ui.permission.PermissionCallbackFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the live SDK: a dialog tells why a permission is wanted, its confirm
 * button asks for it (through PermissionCallbackFragment, which guides to the settings when the
 * user has said "never").
 */
public class PermissionUtil {

    /**
     * Whether some of the permissions are missing. When they are and needRequest is set, the
     * content is shown and its confirm asks for the missing ones.
     */
    public static boolean activeRequestPermission(Activity activity, String[] permissions, boolean needRequest, String content) {
        final List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            return false;
        }
        if (needRequest && activity instanceof FragmentActivity && !ActivityUtil.isActivityDestroyed(activity)) {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            ConfirmDialog dialog = new ConfirmDialog(activity, content);
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    request(fragmentActivity, missing.toArray(new String[0]));
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Asks for the device identity permission (READ_PHONE_STATE) that sending needs. Returns true
     * when it is missing, after showing the message; false when it is granted.
     */
    public static boolean showPermissionDialog(Context context, String message) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (!(context instanceof Activity)) {
            return !missing(context, permissions).isEmpty();
        }
        return activeRequestPermission((Activity) context, permissions, true, message);
    }

    /**
     * Lists the permissions the user has refused for good; the confirm button should lead to the
     * app's settings.
     */
    public static void showPermissionGuideDialog(Activity activity, List<String> permissions,
                                                 ConfirmDialog.OnConfirmListener listener, boolean cancelable) {
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        ConfirmDialog dialog = new ConfirmDialog(activity,
                "请在设置中允许以下权限：" + TextUtils.join("、", names), "取消", "去设置");
        dialog.setCancelable(cancelable);
        dialog.setOnConfirmListener(listener);
        dialog.show();
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static void request(FragmentActivity activity, String[] permissions) {
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionCallbackFragment fragment = (PermissionCallbackFragment) manager.findFragmentByTag(PermissionCallbackFragment.TAG);
        if (fragment == null) {
            fragment = new PermissionCallbackFragment();
            manager.beginTransaction().add(fragment, PermissionCallbackFragment.TAG).commitNow();
        }
        fragment.requestPermissions(permissions);
    }
}
