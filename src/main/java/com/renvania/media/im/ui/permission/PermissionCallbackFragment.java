/*
 * Runs runtime permission requests and reports results through OnPermissionCallback: each granted
 * permission one by one, and onAllGranted when nothing blocking was refused. The caller sets the
 * callback and then calls requestPermissions with a String array, which also stores the array. A
 * permission refused with no rationale to show brings up a guide dialog whose confirm button opens
 * this app's system settings page. When that page returns, onActivityResult checks the stored
 * permissions again. The two request codes keep the permission reply and the settings return
 * apart.
 */
package com.renvania.media.im.ui.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionCallbackFragment extends Fragment {

  public static final String TAG = PermissionCallbackFragment.class.getSimpleName();
  private static final int REQUEST_PERMISSIONS_CODE = 88;
  private static final int REQUEST_SETTINGS_CODE = 89;

  private OnPermissionCallback callback;
  private String[] permissions;

  /**
   * 打开应用详情页以便授予权限
   */
  private void openAppSettings() {
    if (ActivityUtil.isActivityDestroyed(getActivity())) {
      return;
    }

    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

    // The package URI points the settings screen at this app's own details page.
    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
    intent.setData(uri);

    // If the settings screen cannot be started, the error is only logged and no callback follows.
    try {
      startActivityForResult(intent, REQUEST_SETTINGS_CODE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (ActivityUtil.isActivityDestroyed(getActivity())) {
      return;
    }

    // Permissions still missing after settings produce no callback; onAllGranted comes only when
    // every stored permission now passes the check.
    if (requestCode == REQUEST_SETTINGS_CODE) {
      if (permissions != null && permissions.length > 0) {
        boolean allGranted = true;
        for (String permission : permissions) {
          if (ContextCompat.checkSelfPermission(getActivity(), permission)
              != PackageManager.PERMISSION_GRANTED) {
            allGranted = false;
          } else {
            if (null != callback) {
              callback.onPermissionGranted(permission);
            }
          }
        }

        if (allGranted && null != callback) {
          callback.onAllGranted();
        }
      }
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull
  String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == REQUEST_PERMISSIONS_CODE) {
      // Empty result arrays are treated as no answer, and nothing is reported.
      if (permissions.length <= 0 || grantResults.length <= 0) {
        return;
      }

      List<String> permissionDeniedList = new ArrayList<>();
      boolean allGranted = true;

      for (int i = 0; i < permissions.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          if (null != callback) {
            callback.onPermissionGranted(permissions[i]);
          }
        } else {
          // A refusal that still allows a rationale blocks onAllGranted but does not lead to
          // settings. A refusal without one, such as after the user chose not to be asked again,
          // goes on the guide list.
          if (shouldShowRequestPermissionRationale(permissions[i])) {
            allGranted = false;
            continue;
          }

          permissionDeniedList.add(permissions[i]);
        }
      }

      // Any permission on that list shows the dialog and ends here without onAllGranted. For
      // example, camera granted and microphone refused for good gives onPermissionGranted for the
      // camera, then the dialog.
      if (permissionDeniedList.size() > 0) {
        PermissionUtil.showPermissionGuideDialog(getActivity(), permissionDeniedList,
            new ConfirmDialog.OnConfirmListener() {
              @Override public void onCancel() {

              }

              @Override public void onConfirm() {
                openAppSettings();
              }
            }, true);
        return;
      }
      if (null != callback && allGranted) {
        callback.onAllGranted();
      }
    }
  }

  public void requestPermissions(@NonNull String[] permissions) {
    this.permissions = permissions;
    // This stored array is what onActivityResult rechecks after a trip to settings.
    requestPermissions(permissions, REQUEST_PERMISSIONS_CODE);
  }

  public void setOnPermissionCallback(OnPermissionCallback callback) {
    this.callback = callback;
  }

  public interface OnPermissionCallback {
    void onAllGranted();

    void onPermissionGranted(String permission);
  }
}
