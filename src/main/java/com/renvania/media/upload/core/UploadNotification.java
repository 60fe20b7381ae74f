/*
 * Shows a single ongoing progress notification for video uploads, reusing one builder and a fixed
 * notification id so each post replaces the previous one. The constructor must run first: it
 * creates a minimum-importance channel on Android O and later, and it sets a tap action that opens
 * UploadVideoActivity. update rebuilds the custom layout with title, progress on a 0–1000 scale,
 * message and a status icon, but it skips calls that come too soon after the last shown one.
 * cancel removes the notification.
 */
package com.renvania.media.upload.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renvania.media.upload.ui.UploadVideoActivity;

import com.renvania.media.upload.R;

public class UploadNotification {

    //上传进度通知id
    private static final int NOTIFICATION_ID = 4399001;
    /**
     * Channel id shared by the channel and the builder, so posts on O and later land in the
     * channel created in the constructor.
     */
    private static final String CHANNEL_ID = "upload";

    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Time of the last update that was actually posted; it stays 0 until the first post, so the
     * first update always passes the 500 ms check.
     */
    private long lastUpdateTime;

    public UploadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "视频上传",
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            // Before O there are no channels; setOnlyAlertOnce keeps the frequent re-posts under
            // the same id from alerting again.
            builder = new NotificationCompat.Builder(context);
            builder.setOnlyAlertOnce(true);
        }
        // Ongoing, so the user cannot swipe the notification away while an upload is shown.
        builder.setOngoing(true);
        Intent intent = UploadVideoActivity.putUploadExtras(new Intent(context, UploadVideoActivity.class),
                "renvania");
        // FLAG_UPDATE_CURRENT with request code 0 makes later constructions replace the extras of
        // the existing pending intent instead of keeping the old ones.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Example: posts at 1000 ms and a call at 1300 ms is dropped (300 is not over 500), a call at
     * 1600 ms is posted; progress 1000 is posted regardless of timing.
     */
    public void update(String videoTitle, int status, int progress, String msg) {
        long now = System.currentTimeMillis();
        //上传完成时
        boolean completed = progress == 1000;
        //距离上次刷新超过500毫秒
        boolean tooQuick = now - lastUpdateTime > 500;
        if (tooQuick || completed) {
            // A fresh RemoteViews for each post, so no value from an earlier update is carried
            // over.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.m4399_ypsdk_view_upload_notification);
            builder.setContent(remoteViews);
            remoteViews.setTextViewText(R.id.tv_title, videoTitle);
            remoteViews.setProgressBar(R.id.pb, 1000, progress, false);
            remoteViews.setTextViewText(R.id.tv_msg, msg);
            //根据状态设置图标
            switch (status) {
                case 2: //上传中
                    remoteViews.setImageViewResource(R.id.iv_status, R.drawable.m4399_ypsdk_png_notify_upload);
                    builder.setSmallIcon(R.drawable.m4399_ypsdk_png_notify_upload);
                    break;
                case 16: //失败
                    remoteViews.setImageViewResource(R.id.iv_status, R.drawable.m4399_ypsdk_png_notify_fail);
                    builder.setSmallIcon(R.drawable.m4399_ypsdk_png_notify_fail);
                    break;
                case 4: //已暂停
                    remoteViews.setImageViewResource(R.id.iv_status, R.drawable.m4399_ypsdk_png_notify_pause);
                    builder.setSmallIcon(R.drawable.m4399_ypsdk_png_notify_pause);
                    break;
            }
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            // Advanced only when a post happens, so dropped calls do not push the next allowed
            // post further out.
            lastUpdateTime = now;
        }
    }

    public void cancel() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
