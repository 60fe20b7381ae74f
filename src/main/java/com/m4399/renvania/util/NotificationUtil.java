/*
 * Creates the app's two notification channels and builds notifications whose title, text and
 * ticker are parsed as HTML. buildBuilder sets the icons, auto-cancel and the tap intent. It then
 * picks either the default sound or a high-priority public variant with an empty sound URI,
 * depending on AppConfig.isLollipopOrAbove. buildNotification wraps the builder in a big-text
 * style so long content expands. init should run before posting on Android 8 and later, because a
 * notification that names a channel ID that was never created is not shown there.
 */
package com.m4399.renvania.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.m4399.renvania.R;

import java.text.SimpleDateFormat;

public class NotificationUtil {

    /**
     * Channel IDs passed to buildBuilder; they must match the ones registered in createChannels.
     */
    public static final String CHANNEL_CHAT = "chat";
    public static final String CHANNEL_PUSH = "push";

    @TargetApi(26)
    public static void createChannels(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel mChatChannel = new NotificationChannel(CHANNEL_CHAT,
                "私信聊天", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel mPushChannel = new NotificationChannel(CHANNEL_PUSH,
                "系统消息", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Creating a channel again with an existing ID leaves the user's settings for it
            // untouched, so repeat calls are harmless.
            notificationManager.createNotificationChannel(mChatChannel);
            notificationManager.createNotificationChannel(mPushChannel);
        }
    }

    public static NotificationCompat.Builder buildBuilder(Context context, String notificationTitle,
                                                          String notificationContent, String notificationTicker,
                                                          PendingIntent contentIntent, String channelId) {

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the channel ID picks the channel; older versions have no channels and
            // use the legacy constructor.
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(Html.fromHtml(notificationTitle))
                .setContentText(Html.fromHtml(notificationContent))
                .setDefaults(isExtendedNotification() ? 0 : Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // The large logo bitmap is decoded from resources on every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));

        if (isExtendedNotification()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(Uri.parse(""));
            // The ticker is set only in this variant, and only when it is non-empty.
            if (!TextUtils.isEmpty(notificationTicker)) {
                builder.setTicker(Html.fromHtml(notificationTicker));
            }
        }
        return builder;
    }


    public static Notification createNotification(Context context, String notificationTitle,
                                                  String notificationContent, String notificationTicker,
                                                  PendingIntent contentIntent, String channelId) {
        NotificationCompat.Builder builder = buildBuilder(context,
                notificationTitle,
                notificationContent,
                notificationTicker,
                contentIntent,
                channelId);
        // The content also serves as the expanded big text.
        return buildNotification(builder, notificationContent);
    }

    public static Notification buildNotification(NotificationCompat.Builder builder, CharSequence bigStyleText) {

        // From Jelly Bean the big-text style is built so the expanded view shows bigStyleText in
        // full; earlier versions get the plain builder result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder).bigText(bigStyleText);
            Notification notification = bigTextStyle.build();
            return notification;
        } else {
            return builder.build();
        }
    }

    // 获取通知图标
    private static int getNotificationIcon() {
        if (AppConfig.isLollipopOrAbove()) {
            return R.drawable.ic_aphla_logo;
        } else {
            return R.drawable.ic_logo;
        }
    }

    public static RemoteViews createCustomView(Context context, String title, String content) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The current time as hours and minutes, such as 14:05, fixed when the view is created and
        // not updated afterwards.
        String time = sdf.format(Long.valueOf(System.currentTimeMillis()));

        // The layout must contain tv_notify_title, tv_notify_content and tv_notify_time.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.m4399_layout_custom_notification);
        remoteViews.setTextViewText(R.id.tv_notify_title, title);
        remoteViews.setTextViewText(R.id.tv_notify_content, content);
        remoteViews.setTextViewText(R.id.tv_notify_time, time);

        return remoteViews;
    }

    private static boolean isExtendedNotification() {
        return AppConfig.isLollipopOrAbove();
    }

    public static void init(Context context) {
        createChannels(context);
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String notificationTitle,
                                                                       String notificationContent, String notificationTicker,
                                                                       PendingIntent contentIntent, String channelId) {
        return buildBuilder(context, notificationTitle, notificationContent, notificationTicker, contentIntent, channelId);
    }

    /**
     * This overload takes a Context and strings and does the same as createNotification; the other
     * overload takes a ready builder.
     */
    public static Notification buildNotification(Context context, String notificationTitle,
                                                 String notificationContent, String notificationTicker,
                                                 PendingIntent contentIntent, String channelId) {
        return createNotification(context, notificationTitle, notificationContent, notificationTicker, contentIntent, channelId);
    }
}
