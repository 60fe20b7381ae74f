/*
 * Hosts PhotoUploadFragment and relays runtime-permission results to it. start() casts the context
 * to Activity and launches for a result, passing the request code and the current avatar URL as
 * extras. For request code 1, a grant of the first permission opens the fragment's camera. A
 * denial for which no rationale should be shown brings up a dialog that can open the app's
 * permission settings.
 */
package com.m4399.renvania.controllers.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.PermissionUtil;
import com.renvania.framework.widget.ConfirmDialog;

/**
 * 上传头像
 */
public class PhotoUploadActivity extends BaseActivity {

    /**
     * Kept as a field so the permission callback can reach the same instance that
     * setContentFragment hosts.
     */
    private PhotoUploadFragment photoFragment = new PhotoUploadFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(photoFragment);
    }

    public static void start(Context context, int requestCode, String avatarUrl) {
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("photo_url", avatarUrl);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 处理权限申请返回结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here; other codes only reach the superclass.
        if (requestCode == 1) {
            // Android delivers empty arrays when a permission request is interrupted, so these
            // checks keep the index below safe.
            if (permissions.length > 0 && grantResults.length > 0) {
                // Only the first permission's result is checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoFragment.openCamera();
                } else {//没有允许权限
                    //  用户拒绝后再次显示需要权限的说明页面
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        PermissionUtil.showPermissionDialog(PhotoUploadActivity.this, permissions[0], new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                //跳转至设置页
                                PermissionUtil.openPermissionSettings(PhotoUploadActivity.this);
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
}
