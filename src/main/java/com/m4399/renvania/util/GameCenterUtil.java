/*
 * Hands users off to the game center app: opens a game's detail page through a custom scheme URI,
 * checks whether its package is installed, and downloads its APK. downloadApk enqueues the file
 * with the system DownloadManager into the public Downloads directory. It uses getDownloadDir only
 * as a gate that the directory exists or can be created, and falls back to an ACTION_VIEW intent
 * on the URL if enqueuing throws.
 */
package com.m4399.renvania.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.m4399.renvania.RenvaNiaApplication;

import java.io.File;
import java.util.List;

public class GameCenterUtil {
    public final static String GAME_CENTER_URL = "https://download.example/r/gameCenter";

    public static void openGameDetail(Context context, int gameId) {
        Uri uri = Uri.parse("m4399://gameDetail?gameId=" + gameId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // When no installed app handles the scheme, nothing happens, instead of an
        // ActivityNotFoundException being thrown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static boolean isGameCenterInstalled(Context context) {
        // Only packageName is compared, and the loop returns at the first exact match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if ("com.m4399.gamecenter".equals(packages.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void downloadGameCenter(Context context) {
        downloadApk(context, GAME_CENTER_URL, "GameCenter.apk");
    }

    private static void downloadApk(Context context, String urlStr, String apkName) {
        // The service comes from the application context; the passed context serves only the
        // toasts and the fallback intent.
        DownloadManager downloadManager = (DownloadManager) RenvaNiaApplication.getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpUtil.standIn(urlStr)));
        if (getDownloadDir() == null) {
            Toast.makeText(context, "创建目录失败...", Toast.LENGTH_SHORT).show();
            return;
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // 下载中及完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        try {
            downloadManager.enqueue(request);
            Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // The fallback parses urlStr directly, not the HttpUtil result used for the request.
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
    }

    private static File getDownloadDir() {

        // Null when storage is not mounted or mkdirs fails; an existing directory is returned
        // without calling mkdirs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // storageDirectory为获取的文件存储路径
            File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            boolean success = true;
            if (!storageDirectory.exists()) {
                success = storageDirectory.mkdirs();
            }

            if (success) {
                return storageDirectory;
            }
        }
        return null;
    }
}
