/*
 * Runs screen recording as a foreground service driven by the floating RecordController, whose
 * start, stop, pause, resume, close and message callbacks are implemented here. On Lollipop and
 * later it obtains a MediaProjection through MediaProjectionActivity and a PermissionsEvent, then
 * builds a ScreenRecorder. Below Lollipop it uses RootServerManager: on API 15 and 16 the root
 * server records directly on a worker thread, and on the other versions a legacy ScreenRecorder is
 * used. Recorder callbacks and the worker thread report back by posting messages to a handler,
 * which updates the controller, the watermark, toasts and RecorderManager's recording flag.
 * Finished files are saved through VideoInfoManager, and an orientation change stops the recording
 * and starts a new one once the file has been saved.
 */
package com.renvania.media.recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.recorder.config.RecordConfig;
import com.renvania.media.recorder.core.RecorderErrors;
import com.renvania.media.recorder.core.ScreenRecorder;
import com.renvania.media.recorder.db.greendao.VideoInfoManager;
import com.renvania.media.recorder.event.OrientationChangeEvent;
import com.renvania.media.recorder.event.PermissionsEvent;
import com.renvania.media.recorder.root.RootServerManager;
import com.renvania.media.recorder.ui.HelpActivity;
import com.renvania.media.recorder.ui.MediaProjectionActivity;
import com.renvania.media.recorder.util.AudioRecordChecker;
import com.renvania.media.recorder.util.RecordSettings;
import com.renvania.media.recorder.util.VideoQualityUtil;
import com.renvania.media.recorder.video.effect.watermark.BitmapWatermark;
import com.renvania.media.recorder.widget.RecordController;
import com.renvania.media.recorder.widget.RecordNotification;
import com.renvania.media.recorder.widget.ToastAlert;
import com.renvania.media.recorder.widget.WaterMark;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录屏服务
 * 悬浮窗控制接口
 * 控制录屏的开始、暂停、继续和结束
 */
public class RecorderService extends Service implements RecordController.RecordControllerListener {

    /**
     * Message "what" codes for the handler; each one selects one case in handleMessage.
     */
    private static final int MSG_RECORD_STARTED = 0x1;
    private static final int MSG_RECORD_FINISHED = 0x2;
    private static final int MSG_RECORD_STOPPED = 0x3;
    private static final int MSG_SHOW_TOAST = 0x4;
    private static final int MSG_RECORD_SAVED = 0x5;
    private static final int MSG_NEED_ROOT = 0x6;

    /**
     * Resolved in onCreate before startForegroundNotification reads it; it falls back to the
     * watermark image when RecorderManager has no icon.
     */
    private int notificationIcon;

    private RecordController recordController;

    private ScreenRecorder screenRecorder;

    /**
     * Created on the first root start and reused afterwards, so its callback is registered only
     * once.
     */
    private RootServerManager rootRecorder;

    /**
     * Kept between recordings so onStart can reuse it without asking the user again. It is dropped
     * on error codes -257 and -280, when permissions are missing, and in onDestroy.
     */
    private MediaProjection mediaProjection;

    /**
     * The close-confirmation dialog is built once and shown again on each close; the dialogs
     * created in MSG_NEED_ROOT and showPermissionDialog are separate locals that shadow this
     * field.
     */
    private ConfirmDialog alertDialog;

    private RecordNotification recordNotification;

    private ToastAlert toastAlert;

    private WaterMark waterMark;

    private VideoInfoManager videoInfoManager;

    /***
     * 因横竖屏变化正在重启录制
     */
    private boolean orientationChanging = false;

    /**
     * Built without a Looper, so it is tied to the looper of the thread that creates the service,
     * the main thread. Overlay windows, dialogs and toasts are therefore only touched inside these
     * cases.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_STARTED:
                    // Cleared here as well, so a flag left set by an orientation stop that never
                    // produced a saved file cannot turn a later save into an automatic restart.
                    orientationChanging = false;
                    if (recordController != null) {
                        recordController.startRecording();
                    }
                    if (waterMark != null) {
                        waterMark.show();
                    }
                    // Flips RecorderManager's flag and broadcasts a RecordEvent to subscribers.
                    RecorderManager.getInstance().setRecorderStatus(true);
                    break;
                case MSG_RECORD_FINISHED:
                    if (recordController != null) {
                        recordController.reset();
                    }
                    if (waterMark != null) {
                        waterMark.hide();
                    }
                    RecorderManager.getInstance().setRecorderStatus(false);
                    break;
                case MSG_RECORD_STOPPED: // 停止录屏
                    // msg.obj carries an optional error text; without it the controller and
                    // watermark are reset with no toast.
                    if (msg.obj instanceof String && toastAlert != null) {
                        toastAlert.show((String) msg.obj);
                    }
                    if (recordController != null) {
                        recordController.reset();
                    }
                    if (waterMark != null) {
                        waterMark.hide();
                    }
                    RecorderManager.getInstance().setRecorderStatus(false);
                    break;
                case MSG_SHOW_TOAST: // 显示提示消息
                    if (msg.obj instanceof String && toastAlert != null) {
                        toastAlert.show((String) msg.obj);
                    }
                    break;
                case MSG_RECORD_SAVED:
                    // The recording was stopped only because of rotation, so onStart begins a new
                    // one; applyRecordParams reads the settings again for it.
                    if (orientationChanging) {
                        orientationChanging = false;
                        onStart();
                    } else {
                        boolean foreground = false;
                        try {
                            // Looks up a public no-argument isForeground method on the Application
                            // class by reflection. If it is missing, throws, or returns null,
                            // foreground stays false and the notification is shown instead of the
                            // toast.
                            foreground = (Boolean) getApplication().getClass().getMethod("isForeground").invoke(getApplication());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (foreground) {
                            if (toastAlert != null) {
                                toastAlert.show(getString(RecorderResources.StringRes.ypsdk_record_success));
                            }
                        } else {
                            if (recordNotification == null) {
                                // The notification object is created lazily and reused for later
                                // saves.
                                recordNotification = new RecordNotification(RecorderService.this);
                            }
                            recordNotification.show();
                        }
                    }
                    break;
                case MSG_NEED_ROOT:
                    // Built fresh each time on the main thread; confirming opens HelpActivity with
                    // the root URL stored by RecorderManager.setRecordRootUrl.
                    ConfirmDialog alertDialog = new ConfirmDialog(
                            RecorderService.this.getApplicationContext(),
                            getString(RecorderResources.StringRes.ypsdk_recorder_need_root),
                            getString(RecorderResources.StringRes.ypsdk_go_later),
                            getString(RecorderResources.StringRes.ypsdk_how_to_root));
                    alertDialog.setupWindow();
                    alertDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            HelpActivity.startActivity(RecorderService.this, getString(RecorderResources.StringRes.ypsdk_how_to_root), RecordSettings.getRootUrl(RecorderService.this));
                        }
                    });
                    alertDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closing needs confirmation. Confirming calls stopSelf, which leads to onDestroy and its
     * cleanup; dismissing reports a click event that records whether the user confirmed or
     * cancelled.
     */
    @Override
    public void onClose() {
        if (alertDialog == null) {
            alertDialog = new ConfirmDialog(getApplicationContext(),
                    getString(RecorderResources.StringRes.ypsdk_exit_recorder_close_alert_window));
            alertDialog.setupWindow();
            alertDialog.setConfirmTextColor(RecorderResources.ColorRes.m4399youpai_primary_color);
            alertDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                boolean isConfirmed = false;

                @Override
                public void onConfirm() {
                    isConfirmed = true;
                    stopSelf();
                }

                @Override
                public void onDismiss() {
                    Map<String, String> map = new HashMap<>();
                    if (isConfirmed) {
                        map.put("操作", "确定");
                    } else {
                        map.put("操作", "取消");
                    }
                    RecorderManager.getInstance().onEvent("record_floating_window_button_close_click", map);
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Moves the overlay windows to match the new screen configuration, and pauses the legacy
     * recorder if it is recording.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (waterMark != null) {
            waterMark.updatePosition();
        }
        toastAlert.updatePosition();

        // 录屏状态 2 为已开始
        if (screenRecorder != null && screenRecorder.getState() == 2) {
            screenRecorder.pauseLegacyRecorder();
        }

    }

    /**
     * The order matters: the icon must be resolved before the foreground notification is built,
     * and EventBus registration comes last so permission and orientation events are received only
     * once everything exists. The watermark overlay is created only below Lollipop; from Lollipop
     * the watermark is drawn into the video by a filter in onStarted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        videoInfoManager = new VideoInfoManager(this);
        recordController = new RecordController(this);
        recordController.setOnControllerListener(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            waterMark = new WaterMark(this);
        }
        toastAlert = new ToastAlert(getApplicationContext());

        notificationIcon = RecorderManager.getInstance().getAppIcon();
        if (notificationIcon == 0) {
            notificationIcon = RecorderResources.ImageRes.m4399_ypsdk_png_watermark;
        }
        startForegroundNotification();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients start the service rather than bind to it, so no binder is returned.
        return null;
    }

    /**
     * Finishes an unfinished recording with stopMuxer before releasing the recorder, then stops
     * the projection, removes the overlays and the foreground notification, unregisters from
     * EventBus, and finally reports not recording.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        super.onDestroy();
        if (screenRecorder != null) {
            // 录屏状态 3 为已停止
            if (screenRecorder.getState() != 3) {
                screenRecorder.stopMuxer();
            }
            screenRecorder.release();
        }
        releaseMediaProjection();
        recordController.removeFromWindow();
        if (waterMark != null) {
            waterMark.hide();
        }
        toastAlert.cancel();
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        RecorderManager.getInstance().setRecorderStatus(false);
    }

    /**
     * Delivered on the main thread. Code 0 with projection data creates a projection and starts
     * recording at once. Codes -2, -3 and -4 open a settings dialog naming the audio, phone-state
     * or storage permission, and every other code shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEvent(PermissionsEvent event) {
        // 检测到滑屏权限及录音权限已授权成功
        int code = event.getCode();
        if (code == 0 && event.getMediaProjectionData() != null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                // RESULT_OK is passed because a non-null result was reported with code 0.
                mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, event.getMediaProjectionData());
            }
            if (mediaProjection == null) {
                ToastUtil.showToast(getApplicationContext(), getString(RecorderResources.StringRes.ypsdk_no_support_projection));
            } else {
                initRecorder();
                startRecordingWithProjection(mediaProjection);
            }

        } else if (code == -1) {
            ToastUtil.showToast(getApplicationContext(), getString(RecorderResources.StringRes.ypsdk_no_support_projection));
        } else if (code == -2) {
            showPermissionDialog(getString(RecorderResources.StringRes.ypsdk_audio_record));
        } else if (code == -3) {
            showPermissionDialog(getString(RecorderResources.StringRes.ypsdk_phone_state));
        } else if (code == -4) {
            showPermissionDialog(getString(RecorderResources.StringRes.ypsdk_storage));
        } else if (code == -5) {
            ToastUtil.showToast(getApplicationContext(), getString(RecorderResources.StringRes.ypsdk_can_not_record_audio));
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(RecorderResources.StringRes.ypsdk_no_record_permission));
        }

    }

    /**
     * Does nothing when no recorder has been created yet.
     */
    @Override
    public void pause() {
        if (screenRecorder != null) {
            screenRecorder.pauseRecording();
        }
    }

    /**
     * All three permissions must be granted; onStart uses this to decide whether the kept
     * projection can be reused or must be released and requested again.
     */
    private boolean hasPermissions() {
        int ra = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int rp = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int rs = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return ra == PackageManager.PERMISSION_GRANTED && rp == PackageManager.PERMISSION_GRANTED && rs == PackageManager.PERMISSION_GRANTED;
    }

    /***
     * 初始化初始化录屏设备
     */
    private void initRecorder() {
        // A new ScreenRecorder is created on every start and replaces the previous reference, and
        // the listener below sends its results back to the handler.
        screenRecorder = new ScreenRecorder();
        screenRecorder.setListener(new ScreenRecorder.RecorderListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onError(int code) {
                // 开启屏幕录制失败
                String msg = RecorderErrors.getErrorMessage(code);
                if (msg != null) {
                    // For code -257 the projection is also dropped, so the next start asks the
                    // user for a new one.
                    if (code == -257) {
                        releaseMediaProjection();
                    }
                    showToast(getString(RecorderResources.StringRes.ypsdk_start_record_error, msg, code));
                } else {
                    // With no known message the text is formatted with an empty string alongside
                    // the code.
                    showToast(getString(RecorderResources.StringRes.ypsdk_start_record_error, "", code));
                }
            }

            @Override
            public void onStarted() {
                // From Lollipop the watermark bitmap is attached as a video filter inside a 100 by
                // 38 rectangle at the origin, instead of the overlay window used on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), RecorderResources.ImageRes.m4399_ypsdk_png_watermark);
                    screenRecorder.setVideoFilter(new BitmapWatermark(bitmap, new Rect(0, 0, 100, 38)));
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_RECORD_STARTED);
                }
            }

            @Override
            public void onFinished(String outputPath) {
                handleRecordedFile(outputPath);
            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onFailed(int code) {
                // 停止屏幕录制失败
                if (code == -280) {
                    releaseMediaProjection();
                }
                if (handler != null) {
                    String msg = RecorderErrors.getErrorMessage(code);
                    if (msg != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_RECORD_STOPPED, getString(RecorderResources.StringRes.ypsdk_stop_record_error, msg, code)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(MSG_RECORD_STOPPED, getString(RecorderResources.StringRes.ypsdk_stop_record_error, "", code)));
                    }
                }
            }
        });
    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground; on Android O and
     * later it must name the channel that RecorderManager registers.
     */
    private void startForegroundNotification() {

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification
                    .Builder(this, RecorderManager.NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(notificationIcon)
                    .setContentTitle(AppUtil.getAppName(this))
                    .setContentText(getString(RecorderResources.StringRes.ypsdk_notification_start_recorder_server))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .getNotification();
        } else {
            notification = new Notification
                    .Builder(this)
                    .setSmallIcon(notificationIcon)
                    .setContentTitle(AppUtil.getAppName(this))
                    .setContentText(getString(RecorderResources.StringRes.ypsdk_notification_start_recorder_server))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .getNotification();
        }
        // Id 9999 differs from RecorderManager's success notification id, so cancelNotification
        // never removes this one; stopForeground(true) in onDestroy does.
        startForeground(9999, notification);
    }

    /**
     * Legacy path without a projection: a prepare result of 0 means success. Any other value is
     * turned into a toast, using RecorderErrors' text if it has one.
     */
    @SuppressLint("StringFormatMatches")
    private void startRecordingWithoutProjection() {
        RecordConfig config = RecordConfig.createDefault();
        applyRecordParams(config);
        int res = screenRecorder.prepareLegacy(config);
        if (res == 0) {
            // createOutputFilePath returns null when the directory cannot be created, and that
            // null is passed on here.
            screenRecorder.startOutput(createOutputFilePath());
        } else {
            String msg = RecorderErrors.getErrorMessage(res);
            if (msg != null) {
                showToast(getString(RecorderResources.StringRes.ypsdk_open_recorder_error, msg, res));
            } else {
                showToast(getString(RecorderResources.StringRes.ypsdk_open_recorder_error, "", res));
            }
        }
    }

    /**
     * 通过Root权限打开屏幕录制
     */
    private void startRootRecorder() {
        // Lazily created; later calls only call start again on the same manager.
        if (rootRecorder == null) {
            rootRecorder = new RootServerManager(this);
            rootRecorder.setCallback(new RootServerManager.ServerCallback() {
                @Override
                public void onError(int code, String msg) {
                    // Code -1 posts MSG_NEED_ROOT so the root dialog is built on the main thread;
                    // other errors become toasts with the server's message.
                    if (code == -1) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_NEED_ROOT);
                        }
                    } else {
                        showToast(msg);
                    }
                }

                @Override
                public void onSuccess() {
                    // On API 15 and 16 the root server records the file itself; the config is
                    // built on this thread and captured as final for the worker.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ||
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {

                        final RecordConfig config = RecordConfig.createDefault();
                        applyRecordParams(config);
                        // Recording runs on a separate thread. Its boolean result decides between
                        // saving the file and posting a stop message with a failure text.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean result = false;
                                String outputFile = createOutputFilePath();
                                if (rootRecorder != null) {
                                    // The fourth argument is the negation of the audio setting;
                                    // width and height come from the resolution chosen in
                                    // applyRecordParams.
                                    result = rootRecorder.startRecording(outputFile,
                                            config.getBitrate(),
                                            config.getFrameRate(),
                                            !config.isRecordAudio(),
                                            config.getResolution().getWidth(),
                                            config.getResolution().getHeight());
                                }

                                if (result) {// 录屏生成文件成功
                                    handleRecordedFile(outputFile);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(MSG_RECORD_STOPPED, getString(RecorderResources.StringRes.ypsdk_record_failure)));
                                }
                            }
                        }).start();
                        // Posted right after the thread starts, without waiting for the root
                        // server to confirm that recording began.
                        if (handler != null) { // 录屏已启动
                            handler.sendEmptyMessage(MSG_RECORD_STARTED);
                        }
                    } else {
                        // Other pre-Lollipop versions record with the legacy ScreenRecorder once
                        // the root server is ready.
                        initRecorder();
                        // start screen video recorder
                        startRecordingWithoutProjection();
                    }
                }

                @Override
                public void onStatus(String msg) {
                    showToast(msg);
                }
            });
        }

        rootRecorder.start();
    }

    /**
     * Stops the projection and clears the field, so calling it again is harmless and onStart will
     * request a new projection.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void releaseMediaProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onResume() {
        // Does nothing when no recorder has been created yet.
        if (screenRecorder != null) {
            screenRecorder.resumeRecording();
        }
    }

    @Override
    public void onStart() {
        // A running recording is stopped first, so its output is closed before initRecorder
        // replaces the recorder.
        if (screenRecorder != null && screenRecorder.getState() == 2) {
            // 录屏状态为已开始，需要先关闭录屏
            // stop screen video recorder
            screenRecorder.stopMuxer();
        }

        // If a projection is kept and all permissions are still granted it is reused; otherwise it
        // is released and the flow below asks for a new one.
        if (mediaProjection != null) {
            if (hasPermissions()) {
                initRecorder();
                // start screen video recorder
                startRecordingWithProjection(mediaProjection);
                return;
            } else {
                releaseMediaProjection();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(this, MediaProjectionActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            // The audio check runs only when audio is enabled; if the microphone is unavailable,
            // no recording is started.
            if (RecordSettings.isAudioEnabled(this)) {
                if (AudioRecordChecker.isAudioRecordAvailable()) {
                    startRootRecorder();
                } else {
                    showToast(getString(RecorderResources.StringRes.ypsdk_can_not_record_audio));
                }
            } else {
                startRootRecorder();
            }
        }
    }

    @Override
    public void onStop() {
        // On API 15 and 16 stopping means killing the root server; the worker thread then returns
        // and reports the file, and the toast covers the wait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            showToast(getString(RecorderResources.StringRes.ypsdk_record_handling));
            RootServerManager.killServer();

        } else {
            if (screenRecorder != null) {
                // The result arrives later through onFinished or onFailed on the recorder
                // listener.
                screenRecorder.stopMuxer();
            } else {
                showToast(getString(RecorderResources.StringRes.ypsdk_record_failure));
            }
        }
    }

    private String createOutputFilePath() {
        String path = RecordSettings.getOutputPath(this);
        File dir = new File(path);
        // An existing directory is used as is, otherwise mkdirs must succeed; on failure the error
        // is logged and null is returned.
        if (dir.exists() || dir.mkdirs()) {
            String fileName = this.generateFileName();
            return path + File.separator + fileName;
        } else {
            Log.e("Recorder", "can not output to the path!");
        }
        return null;
    }

    private String generateFileName() {
        // The name is a fixed prefix, the current time formatted as yyyyMMdd_HHmmss, and an .mp4
        // extension.
        return "LYL_" + TimeFormatUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
    }

    /**
     * Same flow as the legacy start, except that prepare receives the MediaProjection.
     */
    @SuppressLint("StringFormatMatches")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRecordingWithProjection(MediaProjection mediaProjection) {
        RecordConfig config = RecordConfig.createDefault();
        applyRecordParams(config);
        int res = screenRecorder.prepare(config, mediaProjection);
        if (res == 0) {
            screenRecorder.startOutput(createOutputFilePath());
        } else {
            String msg = RecorderErrors.getErrorMessage(res);
            if (msg != null) {
                showToast(getString(RecorderResources.StringRes.ypsdk_open_recorder_error, msg, res));
            } else {
                showToast(getString(RecorderResources.StringRes.ypsdk_open_recorder_error, "", res));
            }
        }
    }

    /**
     * Routes every toast through the handler, so this can be called from any thread, including the
     * root worker.
     */
    private void showToast(String msg) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, msg));
        }
    }

    /**
     * A new dialog is built for each request; confirming opens this app's details screen in system
     * settings, and a failure to start that screen is caught and printed.
     */
    private void showPermissionDialog(String permission) {
        ConfirmDialog alertDialog = new ConfirmDialog(
                RecorderService.this.getApplicationContext(),
                getString(RecorderResources.StringRes.ypsdk_recorder_permission_tips, permission),
                getString(RecorderResources.StringRes.ypsdk_go_later),
                getString(RecorderResources.StringRes.ypsdk_go_setting));
        alertDialog.setupWindow();
        alertDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void showMessage(String message) {
        // Messages from the controller go through the same handler-backed toast path.
        showToast(message);
    }

    /**
     * 配置录屏参数
     *
     * @param config 参数接口
     */
    private void applyRecordParams(RecordConfig config) {
        // Every value is read again from RecordSettings on each start, so changed settings apply
        // to the next recording.
        boolean audioEnable = RecordSettings.isAudioEnabled(this);
        boolean portraitOrientation = RecordSettings.isPortraitOrientation(this);
        String quality = RecordSettings.getVideoQuality(this);
        boolean isSpecialDevice = RecordSettings.isSpecialDevice(this);

        // 设置是否录音
        config.setRecordAudio(audioEnable);

        // The stored quality must exactly match the name of a Quality constant; valueOf throws
        // IllegalArgumentException otherwise.
        VideoQualityUtil.Quality q = VideoQualityUtil.Quality.valueOf(quality);
        // 设置视频码率
        config.setBitrate(VideoQualityUtil.getBitrate(q));

        // On devices marked as special, the resolution follows the screen size in the chosen
        // orientation instead of the size table for the quality.
        if (isSpecialDevice) { // 特殊设备，屏幕录制时按照屏幕的宽高比例设置
            config.setResolution(VideoQualityUtil.getScreenSize(this, portraitOrientation));
        } else {
            config.setResolution(VideoQualityUtil.getVideoSize(this, q, portraitOrientation));
        }

        Log.d("Recorder", String.format("当前录制视频分辨率：%s", config.getResolution().toString()));
    }

    /**
     * 录屏成功后处理输入文件
     *
     * @param outputPath 输出文件地址
     */
    private void handleRecordedFile(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_RECORD_STOPPED, getString(RecorderResources.StringRes.ypsdk_stop_record_output_file_error)));
            }
            return;
        }

        if (videoInfoManager.addVideo(outputPath)) {
            if (handler != null) { // 录屏已完成
                // FINISHED is queued before SAVED, so the controller and status are reset before
                // SAVED can start a new recording after a rotation.
                handler.sendEmptyMessage(MSG_RECORD_FINISHED);
                handler.sendEmptyMessage(MSG_RECORD_SAVED);
            }
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_RECORD_STOPPED, getString(RecorderResources.StringRes.ypsdk_stop_record_output_file_error)));
            }
        }
    }

    /**
     * 处理横竖屏切换事件
     *
     * @param event 屏幕横竖屏切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrientationChangeEvent event) {
        // Ignored when there is no controller. Otherwise the flag is set before onStop, so the
        // saved message that follows starts a new recording, and showHandling shows the
        // in-progress state meanwhile.
        if (recordController != null) {
            orientationChanging = true;
            recordController.showHandling();
            onStop();
        }
    }

}
