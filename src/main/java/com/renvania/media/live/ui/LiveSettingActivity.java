/*
 * Gates two things behind Android runtime permissions: starting a live screen broadcast, and
 * opening AirplayScanActivity. The recording path runs from startRecordingFlow to
 * requestAudioPermissions, then through onRequestPermissionsResult to startScreenCapture. From
 * there the system capture prompt answers in onActivityResult, which stores the grant in
 * projectionIntent and calls contentFragment.startLive. The two permission flags are state shared
 * along this path: requestAudioPermissions and onRequestPermissionsResult write them, and
 * hasRequiredPermissions reads them before any start. The scan path re-enters
 * requestCameraAndLocation after each permission result and after the GPS settings screen,
 * checking one requirement at a time until all that apply pass.
 */
package com.renvania.media.live.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LiveSettingActivity extends BaseActivity {

    private final static int REQUEST_RECORD_PERMISSION = 100; // 请求录音和手机读取权限码

    private final static int REQUEST_SCREEN_CAPTURE = 1; // 请求录屏码

    private final static int REQUEST_GPS_SETTINGS = 2; // 请求定位
    /**
     * Used by both the camera request and the fine-location request, so onRequestPermissionsResult
     * tells them apart only by the permission names in the result.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    /**
     * Once non-null, startScreenCapture skips the capture prompt and goes straight to the
     * permission check and starting the live; it stays null while the prompt is cancelled or
     * fails.
     */
    private Intent projectionIntent; // 录屏授权

    private LiveSettingFragment contentFragment;

    /**
     * Both flags start true so that below Android 6.0, where requestAudioPermissions checks
     * nothing, hasRequiredPermissions passes; on 6.0 and later every check and permission result
     * overwrites them.
     */
    private boolean audioPermissionGranted = true;

    private boolean phoneStatePermissionGranted = true;

    /**
     * 显示用户授权弹窗。
     */
    private void showPermissionDialog(String permission) {
        // Shown when a permission is still refused after the system prompt.
        final ConfirmDialog dialog = new ConfirmDialog(LiveSettingActivity.this,
                getString(R.string.ypsdk_live_permission_tips, permission),
                getString(R.string.ypsdk_go_later),
                getString(R.string.ypsdk_go_setting));


        // Only the confirm action gets a handler here; it opens the app's own system details page
        // so the user can grant the permission by hand.
        dialog.setOnDialogListener(new ConfirmDialog.OnDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name targets this app's details
                // page rather than the general settings list.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // If no activity handles the action, the failure is caught and reported with a
                // toast instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getContext(), getString(R.string.ypsdk_can_not_go_to_setting));
                }
            }
        });
        dialog.show();
    }

    /**
     * 去直播设置页面进行直播参数设置
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 是否已获取所有必须的权限。
     */
    private boolean hasRequiredPermissions() {

        // 判断录音权限
        if (!audioPermissionGranted) {
            // Audio is checked first, so when both flags are false only the audio dialog appears
            // and the method returns before the phone-state check.
            showPermissionDialog(getString(R.string.ypsdk_audio_record));
            return false;
        }

        // 手机状态权限检查
        if (!phoneStatePermissionGranted) {
            showPermissionDialog(getString(R.string.ypsdk_phone_state));
            return false;
        }
        // Reached only when both flags are true, which is always the case below Android 6.0
        // because nothing there sets them to false.
        return true;
    }

    /**
     * 开启录屏，只有录屏授权之后才能进行相关操作。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScreenCapture() {
        // A stored grant means the capture prompt was already accepted, so only the permission
        // flags are rechecked before starting; a refused flag shows its settings dialog instead.
        if (projectionIntent != null) {
            if (hasRequiredPermissions()) {
                if (contentFragment != null) {
                    contentFragment.startLive();
                }
            }
            // Returns even when a permission is missing or the fragment is null, so no second
            // capture prompt is raised while a grant is held.
            return;
        }
        // 录屏功能
        MediaProjectionManager projectManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A null service and a missing capture activity both end in the same error toast;
        // projectionIntent stays null, so the next attempt prompts again.
        if (projectManager == null) {
            ToastUtil.showToast(this, getString(R.string.ypsdk_get_projection_error));
        } else {
            try {
                // The answer arrives in onActivityResult under REQUEST_SCREEN_CAPTURE.
                startActivityForResult(projectManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, getString(R.string.ypsdk_get_projection_error));
            }
        }
    }

    /**
     * 申请录音和手机读取权限。
     */
    private boolean requestAudioPermissions() {
        // Returns true only when a dialog was shown, and the flow then continues asynchronously in
        // onRequestPermissionsResult. It returns false when nothing is missing or the device is
        // below 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int permissionPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

            // Collects only the missing permissions, so the system prompt asks for exactly those;
            // both flags are refreshed from the current state on every call.
            final List<String> permissions = new ArrayList<>();
            if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
                audioPermissionGranted = false;
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else {
                audioPermissionGranted = true;
            }

            if (permissionPhone != PackageManager.PERMISSION_GRANTED) {
                phoneStatePermissionGranted = false;
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                phoneStatePermissionGranted = true;
            }

            if (permissions.size() > 0) {
                // The message names audio whenever audio is missing and names phone state only
                // when audio is already granted; for example, audio granted and phone state denied
                // gives a list of just READ_PHONE_STATE and a message naming phone state.
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.ypsdk_permission_request),
                        getString(R.string.ypsdk_setting_record_audio_msg, getString(audioPermissionGranted ? R.string.ypsdk_phone_state : R.string.ypsdk_audio_record)),
                        getString(R.string.ypsdk_cancel_enter_setting), getString(R.string.ypsdk_confirm_open_permission));
                dialog.setPermissionStyle();
                dialog.setOnDialogListener(new ConfirmDialog.OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The list is final so this listener can read it; it is copied to an array
                        // only when the user confirms.
                        String[] permissionArray = new String[permissions.size()];
                        permissionArray = permissions.toArray(permissionArray);
                        ActivityCompat.requestPermissions(LiveSettingActivity.this, permissionArray, REQUEST_RECORD_PERMISSION);
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Null until the capture prompt has returned RESULT_OK.
     */
    public Intent getProjectionIntent() {
        return projectionIntent;
    }

    public void startRecordingFlow() {
        // When a dialog was shown, capture waits for onRequestPermissionsResult, which calls
        // startScreenCapture itself; otherwise capture starts at once.
        if (!requestAudioPermissions()) {
            startScreenCapture();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.renvania_framework_activity_common;
    }

    /**
     * 请求Android 6.0以上权限相机和定位权限
     */
    public void requestCameraAndLocation() {
        // Below 6.0 no runtime permission is checked and the else branch opens the scan directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0

            // Camera is checked first, and each branch shows a dialog and returns. The permission
            // result calls this method again from the top, so the checks run one at a time:
            // camera, fine location, then GPS.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ConfirmDialog dialog = new ConfirmDialog(LiveSettingActivity.this, getString(R.string.ypsdk_permission_request), getString(R.string.ypsdk_setting_camera_msg), getString(R.string.ypsdk_cancel_enter_setting), getString(R.string.ypsdk_confirm_open_permission));
                dialog.setPermissionStyle();
                dialog.setOnDialogListener(new ConfirmDialog.OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        String[] permissionArray = new String[]{Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(LiveSettingActivity.this, permissionArray, REQUEST_CAMERA_PERMISSION);
                    }
                });
                dialog.show();
                return;
            }

        } else {
            AirplayScanActivity.enterActivity(this);
            return;
        }


        // Location is required only from Android 8.1, so between 6.0 and 8.0 a granted camera
        // permission is enough to open the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { //8.1
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { //8.1以上系统需要精确定位权限
                ConfirmDialog dialog = new ConfirmDialog(LiveSettingActivity.this, getString(R.string.ypsdk_permission_request), getString(R.string.ypsdk_setting_location_msg), getString(R.string.ypsdk_cancel_enter_setting), getString(R.string.ypsdk_confirm_open_permission));
                dialog.setPermissionStyle();
                dialog.setOnDialogListener(new ConfirmDialog.OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        String[] permissionArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        // Uses the camera request code, so the same result branch handles it and
                        // re-runs this method, which then passes both permission checks and
                        // reaches the GPS check.
                        ActivityCompat.requestPermissions(LiveSettingActivity.this, permissionArray, REQUEST_CAMERA_PERMISSION);
                    }
                });
                dialog.show();
                return;
            } else {
                //系统定位开启
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // A null LocationManager skips the GPS check and falls through to opening the
                // scan.
                if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // On return for REQUEST_GPS_SETTINGS, GPS state is checked again and the
                    // scan opens only if it is now enabled.
                    startActivityForResult(intent, REQUEST_GPS_SETTINGS);
                    return;
                }
            }
        }
        // Reached once every check that applies to this system version has passed.
        AirplayScanActivity.enterActivity(this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Screen capture needs Lollipop, so older devices get a toast and the activity closes
        // before any fragment is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.showToast(this, getString(R.string.ypsdk_live_sdk_limit_tips));
            finish();
            return;
        }
        try {
            // The recorder manager is looked up by name at runtime; if the class or a method is
            // absent, or a call fails, the exception is caught and setup continues as if no
            // recorder were running.
            Class<?> recordManagerClazz = Class.forName("com.renvania.media.recorder.RecorderManager");
            Method getInstance = recordManagerClazz.getMethod("getInstance");
            Method isRecorderServiceRunning = recordManagerClazz.getMethod("isRecorderServiceRunning", Context.class);
            Method cancelNotification = recordManagerClazz.getMethod("cancelNotification", Context.class);
            // invoke with a null target calls getInstance as a static method.
            Object object = getInstance.invoke(null);
            boolean running = (boolean) isRecorderServiceRunning.invoke(object, this);
            if (running) {
                // A running recorder blocks live setup. The dialog keeps only its acknowledge
                // button, and any dismissal finishes this activity before the fragment is created.
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.ypsdk_live_recording_tips), "", getString(R.string.ypsdk_i_know));
                dialog.hideCancelButton();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
                return;
            } else {
                // With no recorder running, the recorder's notification is cancelled before setup
                // continues.
                cancelNotification.invoke(object, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gifts are requested and the fragment is created only after the recorder check; on the
        // early-return paths contentFragment stays null, which startScreenCapture and
        // onActivityResult check before calling startLive.
        GiftManager.getInstance().requestGift();
        contentFragment = new LiveSettingFragment();
        setContentFragment(contentFragment);

        ListenerUtil.onLogOutput(LiveSettingActivity.class.getSimpleName() + " onCreate");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the grant is stored even when a permission is missing, so a later
            // startScreenCapture starts without prompting again. The log line below runs on every
            // path that did not start the live, including a cancelled prompt.
            case REQUEST_SCREEN_CAPTURE:
                if (resultCode == RESULT_OK) {

                    projectionIntent = data;
                    if (hasRequiredPermissions()) {
                        if (contentFragment != null) {
                            contentFragment.startLive();
                            return;
                        }
                    }
                }
                // 获取MediaProjection失败
                LogUtil.e("live", "获取 MediaProjection 失败！");

                break;
            // Coming back from the location settings screen, the scan opens when GPS is now on or
            // no LocationManager is available; otherwise only an error is logged and nothing
            // reopens.
            case REQUEST_GPS_SETTINGS:
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AirplayScanActivity.enterActivity(this);
                }
                else{
                    LogUtil.e("live", "开启 GPS定位 失败！");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerUtil.onLogOutput(LiveSettingActivity.class.getSimpleName() + " onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            // An empty or mismatched result, as the system returns when the request is
            // interrupted, leaves both flags as requestAudioPermissions set them.
            if (permissions.length == grantResults.length && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            audioPermissionGranted = false;
                        } else {
                            audioPermissionGranted = true;
                        }
                    }
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            phoneStatePermissionGranted = false;
                        } else {
                            phoneStatePermissionGranted = true;
                        }
                    }
                }

            }

            // Called whatever the outcome; a permission still refused surfaces through
            // hasRequiredPermissions as the settings dialog once capture is granted.
            startScreenCapture();
        }else if(requestCode == REQUEST_CAMERA_PERMISSION){
            // The first granted camera or location entry re-runs requestCameraAndLocation, which
            // moves on to the next check; if nothing was granted, the flow stops here with no
            // message.
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    requestCameraAndLocation();
                    break;
                }
                if(permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    requestCameraAndLocation();
                    break;
                }

            }
        }

    }

}
