/*
 * Installs a downloaded package when the system download manager reports a finished download.
 * register and unregister add and remove the receiver for ACTION_DOWNLOAD_COMPLETE, and both are
 * guarded by the registered flag. onReceive looks the download up by id; if it succeeded with the
 * package MIME type, installApk opens the installer on its local file. From Android N it uses a
 * FileProvider content URI; before that it uses the raw URI.
 */
package com.m4399.renvania.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 更新安装包下载完成广播接收器
 */

public class ApkDownloadEventReceiver extends BroadcastReceiver {
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this flag tracks the state; register, unregister and setRegistered change it.
     */
    private boolean registered = false;

    /**
     * 安装apk
     *
     * @param context   上下文对象
     * @param localPath 本地路径
     */
    private void installApk(Context context, String localPath) {
        // A download without a local URI yields null, and nothing is installed.
        if (localPath == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            File apkFile;
            if (localPath.startsWith("file://")) {
                apkFile = new File(localPath.substring(7));
            } else {
                apkFile = new File(localPath);
            }
            // The authority must match a FileProvider declared for this package. getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths,
            // and nothing here catches it.
            Uri download = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.setData(download);
            // Lets the receiving installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If starting ACTION_INSTALL_PACKAGE fails, the code retries with ACTION_VIEW and the
            // package MIME type. A second failure is only printed.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(download, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the receiver's context is not necessarily an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Before N, the local URI from the download manager is passed on unchanged.
            intent.setDataAndType(Uri.parse(localPath), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 注销
     *
     * @param context                   上下文对象
     * @param apkDownloadEventReceiver  安装包下载广播接收器 {@link #ApkDownloadEventReceiver}
     */
    public static void unregister(Context context, ApkDownloadEventReceiver apkDownloadEventReceiver) {
        // Skips the call when the flag says the receiver is not registered, which avoids the
        // exception from unregisterReceiver.
        if (apkDownloadEventReceiver.isRegistered()) {
            context.unregisterReceiver(apkDownloadEventReceiver);
            apkDownloadEventReceiver.setRegistered(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses -1 when the broadcast carries no download id.
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        //检查下载状态
        query.setFilterById(downId);
        Cursor cursor = downloadManager.query(query);
        // An empty result installs nothing; the cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int mediaTypeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);

            int status = cursor.getInt(columnIndex);
            // Requires both a successful status and the package MIME type, so other downloads
            // finishing through the system manager are ignored.
            if (DownloadManager.STATUS_SUCCESSFUL == status
                    && "application/vnd.android.package-archive".equals(cursor.getString(mediaTypeIndex))) {
                // 下载完成
                installApk(context, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            }
        }
        cursor.close();
    }

    /**
     * 注册广播接收器
     *
     * @param context                   上下文对象
     * @param apkDownloadEventReceiver  安装包下载广播接收器 {@link #ApkDownloadEventReceiver}
     */
    public static void register(Context context, ApkDownloadEventReceiver apkDownloadEventReceiver) {
        // The flag is set after registering, so a repeated register call is a no-op.
        if (!apkDownloadEventReceiver.isRegistered()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(apkDownloadEventReceiver, filter);
            apkDownloadEventReceiver.setRegistered(true);
        }
    }

    /**
     * 是否注册
     *
     * @return  是true,否false
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * @param registered 是true,否false
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
