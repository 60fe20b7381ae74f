/*
 * Reads and writes the SDK's values in the private SharedPreferences file "feedbackConfig". These
 * are a first-visit flag for the feedback page, two red-dot flags, the saved contact info and the
 * last server message id. Every setter uses commit, so the value is written synchronously before
 * the method returns.
 */
package app.feedback.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好配置管理类
 *
 */
public class FeedbackPrefs {

    public static boolean isFeedbackPageFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        // Defaults to true, so the page counts as a first visit until setFeedbackPageFirst stores
        // false.
        return sp.getBoolean("isFeedbackPageFirst", true);
    }

    public static void setFeedbackPageFirst(Context context, boolean isFisrt) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("isFeedbackPageFirst", isFisrt).commit();
    }

    public static boolean isShowExternalRed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        // Both red-dot flags default to false when they have never been set.
        return sp.getBoolean("showExternalRed", false);
    }

    public static boolean isShowInternalRed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        return sp.getBoolean("showInternalRed", false);
    }

    public static void setShowExternalRed(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("showExternalRed", isShow).commit();
    }

    public static void setShowInternalRed(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("showInternalRed", isShow).commit();
    }

    public static void setContactInfo(Context context, String contactInfo) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("contactInfo", contactInfo);
        editor.commit();
    }

    public static String getContactInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        // Returns the empty string, not null, before any contact info has been stored.
        return sp.getString("contactInfo", "");
    }

    public static long getLastServerMsgId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        // The key "lastedServerMsgId" is the same in getter and setter and must stay that way for
        // a stored id to be read back; 0 is returned before any id is saved.
        return sp.getLong("lastedServerMsgId", 0);
    }

    public static void setLastServerMsgId(Context context, long msgId) {
        SharedPreferences sp = context.getSharedPreferences("feedbackConfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastedServerMsgId", msgId);
        editor.commit();
        // Logged only in SDK debug mode, through FeedbackLog.
        FeedbackLog.debug("lastServerMsgId : " + msgId);
    }
}
