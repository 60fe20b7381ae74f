/*
 * Holds the recorder's process-wide state and its entry points. Static helpers save settings
 * through RecordSettings and open the recorder home screen. One lazily created instance keeps the
 * app icon, the event and upload listeners, and a recording flag. RecorderService reports its
 * state through setRecorderStatus, which also broadcasts a RecordEvent on the default EventBus,
 * and isRecording combines that flag with a check that the service process is running. init has to
 * run before RecorderService is created for its icon to be used, and release drops both listeners
 * so later events and uploads go nowhere.
 */
package com.renvania.media.recorder;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.event.RecordEvent;
import com.renvania.media.recorder.listener.OnEventListener;
import com.renvania.media.recorder.listener.OnUploadListener;
import com.renvania.media.recorder.ui.RecorderHomeActivity;
import com.renvania.media.recorder.util.RecordSettings;
import com.renvania.media.recorder.util.ServiceUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 录屏管理器
 */
public class RecorderManager {

    /**
     * Used by cancelNotification; RecorderService starts its foreground notification under a
     * different id (9999), so cancelling this one leaves the service notification in place.
     */
    public static final int RECORDER_SUCCESS_NOTIFICATION_ID = 8888;
    /**
     * RecorderService builds its notification on this channel on Android O and later, so
     * createNotificationChannel should have registered it before the service starts.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "recorder";

    private OnEventListener mOnEventListener;
    private OnUploadListener mOnUploadListener;

    /**
     * Changed only through setRecorderStatus; isRecording also requires the service to be running,
     * so a true value here is not enough on its own.
     */
    private boolean isRecording;

    /**
     * Must equal RecorderService's fully qualified class name, because ServiceUtil looks up the
     * running service by this string; renaming or moving the service class would make
     * isRecorderServiceRunning always report false.
     */
    private static final String RECORDER_SERVICE_NAME = "com.renvania.media.recorder.RecorderService";


    /**
     * 0 means init was never called with an icon; RecorderService then uses its watermark image as
     * the notification icon.
     */
    private int appIconRes = 0;


    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile RecorderManager instance;

    private RecorderManager() {
    }

    /**
     * The lock is taken only while instance is still null; the second null check inside stops two
     * racing threads from each creating an instance.
     */
    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    public static void setFeedbackQuestionId(Context context, int id) {
        RecordSettings.setFeedbackQuestionId(context, id);
    }

    public static void setOutputPath(Context context, String outputPath) {
        // Null or empty paths are ignored, so the previously stored output path stays in effect.
        if (!TextUtils.isEmpty(outputPath)) {
            RecordSettings.setOutputPath(context, outputPath);
        }
    }

    /**
     * 设置录屏帮助页面的地址
     */
    public static void setRecordHelpUrl(Context context, String url) {
        // Null or empty URLs are ignored and the stored help URL is kept.
        if (!TextUtils.isEmpty(url)) {
            RecordSettings.setHelpUrl(context, url);
        }
    }

    public static void setRecordOrientationShowDelay(Context context, long time) {
        RecordSettings.setOrientationNotificationDelay(context, time);
    }

    /**
     * 设置Root相关的地址
     */
    public static void setRecordRootUrl(Context context, String url) {
        // RecorderService reads this URL when the user asks how to get root, so ignoring empty
        // input keeps the last stored value for that page.
        if (!TextUtils.isEmpty(url)) {
            RecordSettings.setRootUrl(context, url);
        }
    }

    /**
     * 启动录屏列表页
     */
    public static void enterRecorder(Context context) {
        Intent intent = new Intent(context, RecorderHomeActivity.class);
        context.startActivity(intent);
    }

    /***
     * 初始化
     */
    public void init(int appIconRes) {
        // The value is read once in RecorderService.onCreate, so changing it later does not affect
        // a service that is already running.
        this.appIconRes = appIconRes;
    }

    public int getAppIcon() {
        return appIconRes;
    }

    /**
     * 设置事件监听器
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * 设置上传监听器
     */
    public void setOnUploadListener(OnUploadListener onUploadListener) {
        mOnUploadListener = onUploadListener;
    }


    public void onEvent(String eventId, Map<String, String> map) {
        // With no listener set, for example after release, the event is dropped silently.
        if (mOnEventListener != null) mOnEventListener.onReceive(eventId, map);
    }

    public void onEvent(Context context, boolean flag, String page) {
        if (mOnEventListener != null)
            mOnEventListener.onPageEvent(context, flag, page);
    }

    /**
     * 检查录屏服务是否开启
     */
    public boolean isRecorderServiceRunning(Context context) {
        return ServiceUtil.isServiceRunning(context, RECORDER_SERVICE_NAME);
    }

    /**
     * 是否正在录屏
     */
    public boolean isRecording(Context context) {
        // Both conditions must hold, so a stale true flag is ignored once the service has stopped.
        return isRecorderServiceRunning(context) && isRecording;
    }

    /**
     * 取消录屏成功通知栏
     */
    public void cancelNotification(Context context) {
        // A null context is tolerated and does nothing.
        if (context == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(RECORDER_SUCCESS_NOTIFICATION_ID);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(@NonNull Context context) {
        // Notification channels exist only from Android O; older versions skip this. Creating a
        // channel again with the same id is allowed by the platform and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence tip = "录制视频";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, tip, importance);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }

        }

    }

    /**
     * 上传
     *
     * @param info 视频信息
     */
    public void upload(Context context, VideoInfo info) {
        // Without an upload listener the call does nothing; the video info is only passed on,
        // never stored here.
        if (mOnUploadListener != null) mOnUploadListener.onUpload(context, info);
    }

    /**
     * 释放
     */
    public void release() {
        // Clears only the listeners; the icon, the recording flag and the singleton itself stay.
        mOnUploadListener = null;
        mOnEventListener = null;
    }

    /**
     * Package-private, so only code in this package (RecorderService's handler and onDestroy)
     * changes the flag; every call also posts a RecordEvent, even if the value did not change.
     */
    void setRecorderStatus(boolean isRecording) {
        this.isRecording = isRecording;
        EventBus.getDefault().post(new RecordEvent(isRecording));
    }

}
