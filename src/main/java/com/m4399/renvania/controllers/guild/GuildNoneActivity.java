/*
 * Hosts GuildNoneFragment and forwards two things to it: the back key and a granted camera
 * permission. When the result for request code 1 grants the camera as its first permission, the
 * fragment's takeCreatePhoto runs. When the first permission is denied and the system will no
 * longer show a rationale, a settings dialog offers to open the app's permission settings.
 */
package com.m4399.renvania.controllers.guild;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.PermissionUtil;
import com.renvania.framework.widget.ConfirmDialog;

public class GuildNoneActivity extends BaseActivity {

    private GuildNoneFragment noneFragment = new GuildNoneFragment();

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, GuildNoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Back is handed to the fragment's handleBackPressed instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (noneFragment != null) {
            noneFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);

        setContentFragment(noneFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are examined. Empty arrays, which Android
        // delivers when the request is interrupted, are ignored.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0) {
                //用户同意
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    noneFragment.takeCreatePhoto();
                }

            } else {
                //用户拒绝了权限且选择了不再询问，弹框提示用户重新授权

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSettingsDialog(this, permissions[0], new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtil.openPermissionSettings(GuildNoneActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }

            }

        }
    }
}
