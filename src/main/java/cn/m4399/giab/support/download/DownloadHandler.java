/*
 * Handles WebView download requests. Each URL is queued in the system DownloadManager, saved under
 * the public Downloads folder with its last path segment as the file name. The URL opens in an
 * ACTION_VIEW intent instead when external storage is not mounted, the Downloads folder cannot be
 * made, the service is missing, or queuing throws. download returns the DownloadManager id, or -1
 * when the intent path is taken. onDownloadStart only logs that id.
 */
package cn.m4399.giab.support.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import cn.m4399.giab.R;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.ToastHelper;

import java.io.File;

public class DownloadHandler implements DownloadListener {
    private long startDownloadManager(String url) {
        DownloadManager manager = (DownloadManager) SdkEnvironment.appContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 指定下载文件存放地址
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setDescription(ResourceHelper.getString(R.string.support_gamebox_msg_download_dir));
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        try {
            if (manager != null) {
                long downloadId = manager.enqueue(request);
                ToastHelper.showToast(R.string.support_gamebox_notification_downloading);
                return downloadId;
            } else {
                // getSystemService returned no DownloadManager, so the URL is opened by the intent
                // path.
                return openInBrowser(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.verbose("Downloading by DownloadManager failed, use system intent instead");
        }

        return openInBrowser(url);
    }

    private long openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkEnvironment.appContext().startActivity(intent);
        // -1 marks that no DownloadManager id exists for this download.
        return -1;
    }

    private File getDownloadDir() {
        // Returns null when external storage is not mounted, or when the Downloads folder neither
        // exists nor can be created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if ((dir.exists() || dir.mkdirs())) {
            return dir;
        }

        return null;
    }

    public long download(String url) {
        // The folder is only checked here; the destination is set again inside
        // startDownloadManager.
        if (getDownloadDir() == null) {
            return openInBrowser(url);
        }

        return startDownloadManager(url);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        Logger.verbose("Start download url: %s, %s", url, download(url));
    }
}
