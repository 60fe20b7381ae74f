/*
 * Writes debug messages under the feedback-sdk tag, and only while the SDK instance reports debug
 * mode.
 */
package app.feedback.util;

import android.util.Log;

import feedback.sdk.core.FeedbackSdk;

/**
 * 反馈的日志工具类
 *
 */
public class FeedbackLog {

    public static final String TAG = "feedback-sdk";

    public static void debug(String message) {
        if (FeedbackSdk.getInstance().isDebug()) {
            Log.d(TAG, message);
        }
    }
}
