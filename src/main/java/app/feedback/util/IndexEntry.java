/*
 * Gives the folder, under the app's private files directory, where feedback images are kept.
 */
package app.feedback.util;

import android.content.Context;

import java.io.File;

/**
 * 反馈 SDK 的文件位置
 */
public class IndexEntry {

    /**
     * 拍照与压缩后的图片所在的文件夹（应用的 files/feedbackImage，FileProvider 共享给相机）
     */
    public static String getImageDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "feedbackImage");
        // Creates the folder and any missing parents when they are absent.
        dir.mkdirs();
        return dir.getPath();
    }
}
