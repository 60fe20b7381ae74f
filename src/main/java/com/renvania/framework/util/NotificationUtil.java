/*
 * Builds auto-cancelling notifications whose title, content and optional subtext are parsed as
 * HTML, with a small icon and a content intent. buildNotification simply builds what createBuilder
 * returns, so callers who need more options start from createBuilder.
 */
package com.renvania.framework.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

/**
 * 说明：通知栏工具，只定制基础属性
 */
public class NotificationUtil {

    public static Notification buildNotification(Context context, String title, String content, String subText, int smallIconRes, PendingIntent pendingIntent) {
        return createBuilder(context, title, content, subText, smallIconRes, pendingIntent).build();
    }

    public static NotificationCompat.Builder createBuilder(Context context, String title, String content, String subText, int smallIconRes, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconRes)

                .setContentTitle(Html.fromHtml(title))
                .setContentText(Html.fromHtml(content))
                .setDefaults(1)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Visibility, priority, an empty-Uri sound and the subtext are applied only on API 21+.
        // Below that, subText is ignored, and an empty subText is skipped on any version.
        if (isLollipopOrAbove()) {
            builder.setVisibility(1)
                    .setPriority(1)
                    .setSound(Uri.parse(""));
            if (!TextUtils.isEmpty(subText)) {
                builder.setSubText(Html.fromHtml(subText));
            }
        }

        return builder;
    }

    private static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
