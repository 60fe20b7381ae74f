/*
 * Named recording settings kept in the default preference file through PreferenceUtil. Each
 * setting pairs a key constant with a getter that supplies its default and a setter that
 * overwrites the value. Nothing is cached, so the next getter returns whatever a setter last
 * wrote, and unset keys fall back to the defaults held here. The default output path depends on
 * the API level.
 */
package com.renvania.media.recorder.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class RecordSettings {

    /**
     * These strings are the stored names; renaming one orphans any value already saved under the
     * old name.
     */
    private static final String KEY_AUDIO = "record_audio";
    private static final String KEY_VIDEO_QUALITY = "record_video_quality";
    private static final String KEY_ORIENTATION_PORTRAIT = "record_orientation_portrait";
    private static final String KEY_OUTPUT_PATH = "record_output_path";
    private static final String KEY_SPECIAL_DEVICE = "record_special_device";
    private static final String KEY_HELP_URL = "record_help_url";
    private static final String KEY_ROOT_URL = "record_root_url";
    private static final String KEY_FEEDBACK_QUESTION_ID = "record_feedback_question_id";
    private static final String KEY_ORIENTATION_NOTIFICATION_DELAY = "record_orientation_notification_show_delay";
    private static final String KEY_SHOW_ORIENTATION_TIPS = "record_show_orientation_tips";
    private static final String KEY_VIDEO_LATEST = "record_video_latest";


    /**
     * This output folder is used when no path is saved and the API level is below Lollipop.
     */
    private static final String DEFAULT_OUTPUT_PATH = "/sdcard/RecorderApp/Record";
    private static final String DEFAULT_HELP_URL = "https://help.example/mobile/lylHelp.html";
    private static final String DEFAULT_ROOT_URL = "https://forum.example/forums/thread-51869148";
    /**
     * getFeedbackQuestionId returns this until setFeedbackQuestionId stores another id.
     */
    private static final int DEFAULT_FEEDBACK_QUESTION_ID = 48310;

    public static void setOutputPath(Context context, String path) {
        PreferenceUtil.putString(context, KEY_OUTPUT_PATH, path);
    }

    public static String getOutputPath(Context context) {
        // Lollipop 及以上默认使用外部存储目录
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // A saved path wins on every API level; the level only decides which default is
            // returned when no path is saved.
            return PreferenceUtil.getString(context, KEY_OUTPUT_PATH, DEFAULT_EXTERNAL_OUTPUT_PATH);
        }
        return PreferenceUtil.getString(context, KEY_OUTPUT_PATH, DEFAULT_OUTPUT_PATH);
    }


    public static void setAudioEnabled(Context context, boolean enabled) {
        PreferenceUtil.putBoolean(context, KEY_AUDIO, enabled);
    }

    public static boolean isAudioEnabled(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_AUDIO, true);
    }

    public static void setVideoQuality(Context context, String quality) {
        PreferenceUtil.putString(context, KEY_VIDEO_QUALITY, quality);
    }

    public static String getVideoQuality(Context context) {
        // Quality is stored as the enum constant's name, so a caller can rebuild it with
        // Quality.valueOf; an unset value means SD.
        return PreferenceUtil.getString(context, KEY_VIDEO_QUALITY,
                VideoQualityUtil.Quality.SD.name());
    }

    public static void setPortraitOrientation(Context context, boolean enabled) {
        PreferenceUtil.putBoolean(context, KEY_ORIENTATION_PORTRAIT, enabled);
    }

    public static boolean isPortraitOrientation(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_ORIENTATION_PORTRAIT, false);
    }

    public static boolean isShowOrientationTips(Context context) {
        // This reads false until markOrientationTipsShown stores true, and no method here sets it
        // back to false.
        return PreferenceUtil.getBoolean(context, KEY_SHOW_ORIENTATION_TIPS, false);
    }

    public static void markOrientationTipsShown(Context context) {

        PreferenceUtil.putBoolean(context, KEY_SHOW_ORIENTATION_TIPS, true);
    }

    public static void setSpecialDevice(Context context, boolean enabled) {
        PreferenceUtil.putBoolean(context, KEY_SPECIAL_DEVICE, enabled);
    }

    public static boolean isSpecialDevice(Context context) {
        // This is a stored flag only and is not computed from the model list in
        // VideoQualityUtil.isSpecialDevice; it changes only through setSpecialDevice.
        return PreferenceUtil.getBoolean(context, KEY_SPECIAL_DEVICE, false);
    }

    public static String getHelpUrl(Context context) {
        return PreferenceUtil.getString(context, KEY_HELP_URL, DEFAULT_HELP_URL);
    }

    public static void setHelpUrl(Context context, String url) {
        PreferenceUtil.putString(context, KEY_HELP_URL, url);
    }

    public static String getRootUrl(Context context) {
        return PreferenceUtil.getString(context, KEY_ROOT_URL, DEFAULT_ROOT_URL);
    }

    public static void setRootUrl(Context context, String url) {
        PreferenceUtil.putString(context, KEY_ROOT_URL, url);
    }

    public static int getFeedbackQuestionId(Context context) {
        return PreferenceUtil
                .getInt(context, KEY_FEEDBACK_QUESTION_ID, DEFAULT_FEEDBACK_QUESTION_ID);
    }

    public static void setFeedbackQuestionId(Context context, int id) {
        PreferenceUtil.putInt(context, KEY_FEEDBACK_QUESTION_ID, id);
    }

    public static void setVideoLatest(Context context, String path) {
        PreferenceUtil.putString(context, KEY_VIDEO_LATEST, path);
    }

    public static String getVideoLatest(Context context) {
        // Returns the empty string if setVideoLatest has never been called.
        return PreferenceUtil.getString(context, KEY_VIDEO_LATEST, "");
    }

    public static void setOrientationNotificationDelay(Context context, long delay) {
        PreferenceUtil.putLong(context, KEY_ORIENTATION_NOTIFICATION_DELAY, delay);
    }

    public static long getOrientationNotificationDelay(Context context) {
        // When unset, this defaults to 10 * 1000 = 10000.
        return PreferenceUtil.getLong(context, KEY_ORIENTATION_NOTIFICATION_DELAY, 10 * 1000L);
    }

    /**
     * Built once when the class initializes, from the external storage root plus
     * RecorderApp/Record. Static fields are set before any static method can run, so declaring it
     * after the methods is fine.
     */
    private static final String DEFAULT_EXTERNAL_OUTPUT_PATH = Environment.getExternalStorageDirectory().getPath()+ File.separator+"RecorderApp/Record";
}
