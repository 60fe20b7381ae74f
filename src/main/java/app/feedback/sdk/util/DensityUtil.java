/*
 * Formats message times and message text for display.
 */
package app.feedback.sdk.util;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会话消息的文字与时间的显示
 */
public class DensityUtil {

    /**
     * 秒级时间戳显示为 "yyyy-MM-dd HH:mm"
     */
    public static String formatDate(long dateline) {
        // Seconds are turned into milliseconds for Date. The pattern is applied in the device's
        // default time zone and locale, with a new formatter made on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dateline * 1000));
    }

    /**
     * 消息文字按原样显示，null 显示为空
     */
    public static CharSequence formatContent(Context context, TextView textView, String content) {
        return content == null ? "" : content;
    }
}
