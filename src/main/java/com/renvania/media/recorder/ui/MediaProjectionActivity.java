/*
 * Gets audio permission and the system screen-capture consent, then reports the outcome as an
 * EventBus PermissionsEvent and finishes. onCreate first asks for RECORD_AUDIO when audio is
 * enabled on API 23+ and the permission is not yet granted; otherwise, or after a grant,
 * startProjectionFlow checks that audio recording works and launches the capture intent. Code 0
 * carries the consent Intent; -5, -1 and -2 mark an unusable audio recorder, no capture activity
 * and a denied permission.
 */
package com.renvania.media.recorder.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.recorder.RecorderResources;
import com.renvania.media.recorder.event.PermissionsEvent;
import com.renvania.media.recorder.util.AudioRecordChecker;
import com.renvania.media.recorder.util.RecordSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * MediaProjectionManager exists from API 21, the level this class targets.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionActivity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_AUDIO_PERMISSION = 100;

    private MediaProjectionManager projectionManager;


    /**
     * When audio is enabled, a failed AudioRecordChecker test ends the flow with code -5 before
     * consent is requested.
     */
    private void startProjectionFlow() {
        if (RecordSettings.isAudioEnabled(this)) {
            if (AudioRecordChecker.isAudioRecordAvailable()) {
                requestProjection();
            } else {
                PermissionsEvent event = new PermissionsEvent(-5, null);
                EventBus.getDefault().post(event);
                finish();
            }

        } else {
            requestProjection();
        }
    }

    /**
     * Returns true when it has shown the permission dialog, telling onCreate to wait for
     * onRequestPermissionsResult instead of starting the flow.
     */
    private boolean requestAudioPermission() {//是否开启了音频
        if (RecordSettings.isAudioEnabled(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 针对6.0以上的系统
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                // 没有权限
                ConfirmDialog mConfirmDialog = new ConfirmDialog(this,
                        getString(RecorderResources.StringRes.ypsdk_permission_request),
                        getString(RecorderResources.StringRes.ypsdk_record_audio_permission_request_tip),
                        getString(RecorderResources.StringRes.ypsdk_cancel_open_permission),
                        getString(RecorderResources.StringRes.ypsdk_confirm_open_permission));
                // Not cancelable and with no close button, so the user must pick cancel or
                // confirm; cancel finishes without posting any event.
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.hideCloseButton();
                mConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                    @Override
                    public void onConfirm() {
                        // 申请授权
                        ActivityCompat.requestPermissions(MediaProjectionActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
                    }
                });
                mConfirmDialog.show();
                return true;
            }
        }
        return false;

    }

    /**
     * A null manager or a missing capture activity posts code -1 and finishes; on success it
     * returns early and waits for onActivityResult.
     */
    private void requestProjection() {
        //获得屏幕录制的管理器
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        try {
            //捕获屏幕
            if (projectionManager != null) {
                startActivityForResult(projectionManager.createScreenCaptureIntent(),
                        1);
                return;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        PermissionsEvent event = new PermissionsEvent(-1, null);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is not checked because 1 is the only request made; a refused consent
        // finishes without posting an event.
        if (resultCode == Activity.RESULT_OK) {
            PermissionsEvent event = new PermissionsEvent(0, data);
            EventBus.getDefault().post(event);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!requestAudioPermission()) {
            //请求捕获屏幕
            startProjectionFlow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the single RECORD_AUDIO request; any other result is ignored and the
        // activity stays open.
        if (requestCode == REQUEST_AUDIO_PERMISSION && permissions.length == grantResults.length && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                //请求捕获屏幕
                {
                    startProjectionFlow();
                } else {
                    // 没有获取到授权
                    PermissionsEvent event = new PermissionsEvent(-2, null);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        }
    }
}
