/*
 * Hosts one PersonalFragment that shows a user's page and forwards camera permission results to
 * it. enterActivity starts the activity with the viewed user's "uid" and an "anchorUid" extra, and
 * does nothing for a null context or an empty uid. onCreate either installs the new fragment or,
 * after recreation, adopts the restored one.
 */
package com.m4399.renvania.controllers.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.io.File;

/**
 * 个人外显页
 */

public class PersonalActivity extends BaseActivity {

    private PersonalFragment personalFragment = new PersonalFragment();

    public static void enterActivity(Context context, String uid) {
        // Passes an empty anchorUid when none is given.
        PersonalActivity.enterActivity(context, uid, "");
    }

    public static void enterActivity(Context context, String uid, String anchorUid) {
        if (context != null) {
            if (!StringUtil.isNullOrEmpty(uid)) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // 被查看用户
                intent.putExtra("uid", uid);
                intent.putExtra("anchorUid", anchorUid);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        if (savedInstanceState == null) {
            setContentFragment(personalFragment);
        } else if (getSupportFragmentManager().getFragments() != null) {
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PersonalFragment) {
                    personalFragment = (PersonalFragment) fragment;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first permission and its result are
        // checked.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    // The photo is written to CameraUtil.photoPath with personalFragment as the
                    // caller, so the field must hold the attached instance.
                    CameraUtil.takePhoto(personalFragment, new File(CameraUtil.photoPath));
                }
            } else {
                // When a denial comes with no rationale to show, which Android reports after the
                // user picks "don't ask again", a dialog offers to open the app settings.
                // Cancelling it does nothing.
                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSettingsDialog(this, permissions[0], new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtil.openSettings(PersonalActivity.this);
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
