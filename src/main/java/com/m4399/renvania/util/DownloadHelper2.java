/*
 * Starts file downloads through the system DownloadManager, saving into the public Downloads
 * folder with a notification that stays after completion, and falls back to opening the URL in an
 * external activity when enqueueing throws. downloadApk fixes the MIME type to the Android package
 * archive type and hands off to downloadFile. downloadFile first asks getDownloadDirectory whether
 * external storage is mounted and the Downloads directory exists or can be created, and gives up
 * with a toast if not.
 */
package com.m4399.renvania.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.ToastUtil;

import java.io.File;

public class DownloadHelper2 {

    /**
     * 游戏中心url
     */
    public static final String GAME_CENTER_URL = "https://www.appstore.example/r/gameCenterForYp";

    /**
     *  下载文件
     * @param mimeType  文件类型
     * @param fileName  文件名
     */
    public static void downloadFile(Context context, String url, String mimeType, String fileName) {
        // Set up download manager
        DownloadManager downloadManager =
                (DownloadManager) RenvaNiaApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // A null directory means storage is not mounted or mkdirs failed; the method then stops
        // with a toast and nothing is enqueued.
        File downloadDir = getDownloadDirectory();
        if (downloadDir == null) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "创建目录失败...");
            return;
        }

        // The destination is given again as DIRECTORY_DOWNLOADS plus fileName, not as the File
        // returned above, which only serves as the readiness check.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Notify user when download is completed
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(mimeType);

        try {
            // Any exception here, including a NullPointerException from a null downloadManager,
            // switches to the ACTION_VIEW fallback below.
            downloadManager.enqueue(request);
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "开始下载...");
        } catch (Exception e) {
            // 下载管理器不可用时交给浏览器下载
            Uri apkUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, apkUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                // When no activity can handle the URL, startActivity throws and the user is asked
                // to install a browser; nothing else reports the failure.
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "找不到浏览器，请安装后重试");
            }
        }
    }

    /**
     * 下载应用文件
     */
    public static void downloadApk(Context context, String url, String fileName) {
        downloadFile(context, url, "application/vnd.android.package-archive", fileName);
    }

    /**
     * 下载目录 /sdcard/Download
     */
    private static File getDownloadDirectory() {
        // result starts true so that an already existing directory is returned without calling
        // mkdirs.
        boolean result = true;
        File downloadDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadDir.exists()) {
                result = downloadDir.mkdirs();
            }
        } else {
            result = false;
        }
        // For example, mounted storage with a missing folder whose mkdirs returns false gives
        // null, and so does unmounted storage.
        return (result ? downloadDir : null);
    }

}
