/*
 * Runs screen-cast streaming as a bound foreground service. A client calls bindAirplayService with
 * the push URL, quality and the screen-capture permission result, and onBind stores those extras.
 * The client reaches the service through LocalBinder, then calls startLive, which builds a
 * LiveStreamer from a MediaProjection and connects it to the URL. RtmpStateListener callbacks
 * report the connection back through ServiceCallback, and a closed connection or an unbind tears
 * the stream and projection down.
 */
package com.renvania.media.live;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.core.model.VideoSize;
import com.renvania.media.live.core.stream.LiveStreamer;
import com.renvania.media.live.core.config.StreamConfig;
import com.renvania.media.live.stream.StreamResolution;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.stream.rtmp.RtmpStateListener;
import com.renvania.media.live.ui.AirplayActivity;

/**
 * 投屏服务
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AirplayService extends Service implements RtmpStateListener {
    private static final String TAG = "AirplayService";

    private ServiceCallback callback;
    private LocalBinder binder;
    private LiveParams liveParams;
    private MediaProjection mediaProjection;
    /**
     * The capture-permission result passed under "data"; it becomes mediaProjection on the first
     * startLive that needs one.
     */
    private Intent projectionData;
    /**
     * Values 1 and 2 choose the size, bitrate and fps in computeVideoSize and startLive; onBind
     * defaults it to 1.
     */
    private int qualityType;
    private LiveStreamer streamer;

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "Airplay service onUnbind");
        stopStreamingIfActive();
        // Returning true makes the system call onRebind rather than onBind when clients bind
        // again.
        return true;
    }

    // 按清晰度计算推流尺寸，短边超过屏幕短边时使用屏幕尺寸
    private VideoSize computeVideoSize() {
        Pair screenSize = DensityUtil.getScreenSize(this);
        int mWidth, mHeight;
        // Normalizes the pair so mWidth is the shorter screen side and mHeight the longer one,
        // whatever the current orientation.
        if ((int) screenSize.first < (int) screenSize.second) {
            mWidth = (int) screenSize.first;
            mHeight = (int) screenSize.second;
        } else {
            mWidth = (int) screenSize.second;
            mHeight = (int) screenSize.first;
        }
        int shortSide;
        switch (qualityType) {
            case 1:
                shortSide = 540;
                break;
            case 2:
                shortSide = 720;
                break;
            default:
                shortSide = 540;
                break;
        }
        // Long side scaled to keep the screen's aspect ratio; the division is integer, so it
        // already truncates. E.g. a 1080 x 2340 screen at quality 2 gives 720 * 2340 / 1080 =
        // 1560.
        int scale = (int) Math.floor(shortSide * mHeight / mWidth);
        // An odd result is bumped up by one to make it even, e.g. 1171 becomes 1172.
        scale = scale % 2 == 0 ? scale : scale + 1;
        // A screen narrower than the target falls back to the screen size: 480 x 854 at quality 1
        // gives shortSide 480 and scale 480 * 854 / 480 = 854.
        if (shortSide > mWidth) {
            shortSide = mWidth;
            scale = mWidth * mHeight / shortSide;
        }
        // The long side is passed first and the short side second.
        return new VideoSize(scale, shortSide);
    }

    private void showForegroundNotification() {
        // The channel id is the package name, and the builder below uses the same id so that on O
        // and later the notification lands in this channel.
        String channel_id = getPackageName();

        //8.0以上渠道 必须声明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channel_id, "Airplay Service",
                            NotificationManager.IMPORTANCE_LOW);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        int iconId = getResources().getIdentifier("ic_logo", "mipmap", getPackageName());
        Intent notificationIntent = new Intent(this, AirplayActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, channel_id)
                .setSmallIcon(iconId)
                .setContentTitle("游拍")
                .setContentText("直播君投屏服务")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .build();
        // Promotes the service to the foreground with fixed notification id 1736; onDestroy
        // removes it with stopForeground(true).
        startForeground(1736, notification);
    }

    public boolean isStreaming() {
        // State 2 counts as streaming here, in startLive and in stopStreamingIfActive.
        return streamer != null && streamer.getState() == 2;
    }

    @Override
    public void onSendFailed(int status) {
        LogUtil.i(TAG, "onWriteError:" + status);
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * Returns false with no toast when params are missing or a stream is already live, and with a
     * toast when the projection cannot be obtained or the streamer fails to start. True means only
     * that connect was issued; onStart or onError arrives later through onOpened.
     */
    public boolean startLive() {
        if (null == liveParams) {
            LogUtil.e(TAG, ("live params is null!"));
            return false;
        }
        if (streamer != null && streamer.getState() == 2) {
            return false;
        }
        if (streamer != null) {
            streamer.release();
        }
        streamer = new LiveStreamer();
        //streamer音视频录制帧率及比特率配置
        StreamConfig streamConfig = StreamConfig.create();
        int rotation = liveParams.getOrientation();
        VideoSize videoSize = StreamResolution.getVideoSize(getApplicationContext(), rotation);
        streamConfig.setVideoSize(videoSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VideoSize projectionVideoSize = computeVideoSize();
            // Replaces the orientation-based size with one derived from the real screen and
            // qualityType.
            streamConfig.setVideoSize(projectionVideoSize);
            // Any other qualityType keeps the bitrate and fps that StreamConfig.create set.
            switch (qualityType) {
                case 1:
                    streamConfig.setBitrate(2500 * 1000);
                    streamConfig.setFps(24);
                    break;
                case 2:
                    streamConfig.setBitrate(4500 * 1000);
                    streamConfig.setFps(30);
                    break;
            }
            if (projectionData == null) {
                ToastUtil.showToast(this, getString(R.string.ypsdk_start_live_error));
                return false;
            }
            // The projection is created once from the stored result and reused until
            // stopStreamingIfActive or releaseResources stops it.
            if (mediaProjection == null) {
                MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (projectionManager != null) {
                    mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, projectionData);
                }
            }
            if (mediaProjection == null) {
                ToastUtil.showToast(this, getString(R.string.ypsdk_start_live_error));
                return false;
            }
            if (!streamer.start(streamConfig, mediaProjection)) {
                // The streamer is dropped on failure so that isStreaming reports false.
                streamer = null;
                ToastUtil.showToast(this, getString(R.string.ypsdk_start_live_error));
                return false;
            }
        } else {
            streamer = null;
            ToastUtil.showToast(this, getString(R.string.ypsdk_start_live_error));
            return false;
        }

        // The listener is set before connect so that the open result reaches onOpened.
        streamer.setListener(this);
        streamer.connect(liveParams.getUrl());
        LogUtil.i(TAG, "pushUrl:" + liveParams.getUrl());
        return true;
    }

    public void stopStreamingIfActive() {
        // Does nothing unless streaming; otherwise it releases the streamer and stops the
        // projection, but leaves the streamer reference and the callback in place.
        if (streamer != null && streamer.getState() == 2) {
            streamer.release();
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "Airplay service onBind");
        try {
            // Extras must use the keys written by bindAirplayService; if a read fails, the fields
            // keep whatever values they had.
            liveParams = (LiveParams) intent.getSerializableExtra("liveParams");
            qualityType = intent.getIntExtra("qualityType", 1);
            projectionData = intent.getParcelableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        binder = new LocalBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "Airplay service create");
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    public class LocalBinder extends Binder {
        public AirplayService getService() {

            // Return this instance so clients can call public methods
            return AirplayService.this;
        }
    }

    /**
     * Builds the intent read by onBind: the URL in a portrait LiveParams, the capture result under
     * "data" and the quality. BIND_AUTO_CREATE creates the service if needed, which runs onCreate
     * and shows the notification.
     */
    public static boolean bindAirplayService(Context context, String url, int qualityType, Intent intent, ServiceConnection connection) {
        LiveParams params = new LiveParams();
        params.setUrl(url);
        params.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent serviceIntent = new Intent(context, AirplayService.class);
        serviceIntent.putExtra("liveParams", params);
        serviceIntent.putExtra("data", intent);
        serviceIntent.putExtra("qualityType", qualityType);
        return context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Full teardown that stops the streamer and the projection, then fires onStop once and clears
     * the callback so a repeated call notifies nobody.
     */
    public void releaseResources() {
        if (streamer != null) {
            streamer.stop();
            streamer = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (callback != null) {
            callback.onStop();
            callback = null;
        }
    }

    public static void unbindAirplayService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpened(int status) {
        LogUtil.i(TAG, "onOpenConnectionResult:" + status);
        if (callback != null) {
            // Status 0 means the connection opened; any other value is reported as an error.
            if (status == 0) {
                callback.onStart();
            } else {
                callback.onError();
            }
        }
    }

    @Override
    public void onClosed(int status) {
        // Any close, whatever its status, tears everything down and fires onStop.
        releaseResources();
    }

    /**
     * Client hooks: onStart after a successful open, onError on a failed open or send, and onStop
     * from releaseResources.
     */
    public interface ServiceCallback {
        void onStop();

        void onError();

        void onStart();
    }
}
