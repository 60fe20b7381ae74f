/*
 * Hosts EditInfoFragment and relays runtime permission results to it. The constructor creates a
 * fragment, onCreate attaches it only on a first start, and onAttachFragment swaps in whatever
 * instance the system restores, so the field points at the attached one. A granted camera request
 * opens the camera through the fragment; a denial with no rationale to show offers to open the app
 * settings.
 */
package com.m4399.renvania.controllers.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.PermissionUtil;
import com.renvania.framework.widget.ConfirmDialog;

public class EditInfoActivity extends BaseActivity {

    private EditInfoFragment fragment;

    public EditInfoActivity() {
        fragment = new EditInfoFragment();
    }

    /**
     * The user travels as a Parcelable extra, which EditInfoFragment reads back in initIntentData.
     */
    public static void start(Context context, User user) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // On recreation the system restores the fragment itself, so adding another here would
        // stack two copies.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        }

    }

    @Override
    public void onAttachFragment(Fragment attached) {
        super.onAttachFragment(attached);
        // After recreation the constructor's fragment is never attached; without this reassignment
        // openCamera would go to that unattached instance.
        if (attached instanceof EditInfoFragment) {
            fragment = (EditInfoFragment) attached;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its first result of request code 1 are examined.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    fragment.openCamera();//打开相机
                }
            } else {
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // After a denial with no rationale to show, Android will not prompt again, so the
                // user is offered the settings screen instead.
                if (!shouldShowRequestPermissionRationale) {
                    PermissionUtil.showSettingsDialog(this, permissions[0],
                            new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    PermissionUtil.openAppSettings(EditInfoActivity.this);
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
