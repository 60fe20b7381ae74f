package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import app.log.AppLog;

import java.io.File;

/**
 * AdApp helper, for checking the specific app installation state, launch the app if
 * already installed, or install apk if already downloaded. Or download if the
 * specified app has not been installed.
 */
public final class AppInstaller {
    public static final int STATUS_INSTALLED = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_INVALID = 5;

    static String downloadDir;
    private Context appContext;
    private AppMeta appMeta;

    public AppInstaller(Context context, AppMeta meta) {
        appContext = context;
        appMeta = meta;

        downloadDir = context.getCacheDir().getAbsolutePath() + File.separator + "download";
    }

    /**
     * Check the installation state of the specified app.
     *
     * @param context Application context object.
     * @param meta all about the app for downloading.
     * @return the installation info.
     */
    public static int checkInstallState(Context context, @NonNull AppMeta meta) {
        AppLog.logInfo("Acme AdApp Support %s+%s", AppConstants.VERSION_NAME, AppConstants.VERSION_CODE);

        if (downloadDir == null) {
            downloadDir = context.getCacheDir().getAbsolutePath() + File.separator + "download";
        }

        if (!meta.isValid()) {
            return STATUS_INVALID;
        }

        // Have we installed the app?
        if (isInstalled(context, meta.pkgName, meta.versionCode)) {
            logState(meta, "ALREADY_INSTALLED");

            Downloader.deleteFile(meta.getFilepath());
            return STATUS_INSTALLED;
        }

        // The app package has been downloaded already?
        File apkFile = new File(meta.getFilepath());
        AppLog.logInfo("Local file %s: exists? %s, canRead? %s, length? %s",
                meta.getFilepath(), apkFile.exists(), apkFile.canRead(), apkFile.length());
        if (apkFile.exists() && apkFile.canRead() && apkFile.length() == meta.size) {
            logState(meta, "READY_INSTALL");
            return STATUS_READY;
        }

        if (Downloader.isDownloading(meta.getFilepath())) {
            logState(meta, "IN_DOWNLOADING");
            return STATUS_DOWNLOADING;
        }

        // Not downloaded.
        logState(meta, "PENDING_DOWNLOADING");
        return STATUS_PENDING;
    }

    private static void logState(AppMeta meta, String state) {
        AppLog.logWtf("Check AdApp State: %s, %s", meta, state);
    }

    static boolean isInstalled(Context context, String pkg, int scanVersionCode) {
        PackageInfo packageInfo = getPackageInfo(context, pkg);

        return packageInfo != null && packageInfo.versionCode >= scanVersionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("Package with given name not found: %s", e.getMessage());
        }
        return pi;
    }

    /**
     * Download AdApp package.
     *
     * @param activity App's Activity object.
     * @param downloadListener Callbacks for monitoring the download process.
     */
    public static void startDownload(Activity activity, AppMeta meta, DownloadListener2 downloadListener) {
        Downloader downloader = new Downloader();
        downloader.download(activity, meta, downloadListener);
    }

    /**
     * Clean files which beyond keep time.
     *
     * @param fileLiveHours live hours before cleaning.
     */
    public static void cleanExpiredFiles(Context context, int fileLiveHours) {
        if (downloadDir == null) {
            downloadDir = context.getCacheDir().getAbsolutePath() + File.separator + "download";
        }

        File dataDir = new File(AppInstaller.downloadDir);
        AppLog.logWtf("Will clean expired files, use 'fileLiveHours': %s, and data dir exists? %s",
                fileLiveHours, dataDir.exists());
        if (!dataDir.exists()) {
            return;
        }

        File[] files = dataDir.listFiles();
        if (files == null) {
            return;
        }

        final long fileLiveTimeMs = 3600L * fileLiveHours * 1000;
        for (File file : files) {
            if (System.currentTimeMillis() > (file.lastModified() + fileLiveTimeMs)) {
                // Clear expired files.
                AppLog.logWtf("Clean expired file: %s, %s", file.getName(), file.delete());
            }
        }
    }

    public static void download(AppMeta meta, DownloadListener2 downloadListener) {
        Downloader.addListener(meta.getFilepath(), downloadListener);
    }

    public void startDownload(Activity activity, DownloadListener2 downloadListener) {
        startDownload(activity, appMeta, downloadListener);
    }

    public void download(final DownloadListener2 downloadListener) {
        download(appMeta, downloadListener);
    }

    /**
     * Stop download the AdApp.
     *
     * @param downloadListener DownloadListener
     */
    public void stopDownload(DownloadListener2 downloadListener) {
        stopDownload(appMeta, downloadListener);
    }

    public static void stopDownload(AppMeta meta, DownloadListener2 listener) {
        Downloader.removeListener(meta.getFilepath(), listener);
    }

    /**
     * Install downloaded AdApp package.
     */
    public void installApk() {
        installApk(appContext, appMeta.getFilepath());
    }

    /**
     * Install the apk file.
     *
     * @param context Application context.
     * @param apkFilePath Apk file full path.
     */
    public static void installApk(Context context, String apkFilePath) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkFilePath);

        try {
            Uri uriForFile;

            if (Build.VERSION.SDK_INT >= 24) {
                String hostName = context.getApplicationInfo().packageName;
                AppLog.logInfo("Target apk path: %s, hostName: %s", apkFilePath, hostName);

                uriForFile = FileProvider.getUriForFile(context, hostName + ".FileProvider", apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                AppLog.logInfo("Target apk path: %s, file exists? %s", apkFilePath, apkFile.exists());

                uriForFile = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");

            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();

            AppLog.logError("Install apk failed: %s, app package: %s, " +
                            "app targetSdkVersion: %s, system version: %s", e.getMessage(),
                    apkFilePath, context.getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
    }

    /**
     * Launch the specified application.
     *
     * @param pkg App package name.
     * @return success or not.
     */
    public static boolean launchApp(Context context, String pkg) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntent != null) {
            try {
                launchIntent.setPackage(null);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);

                return true;
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        return false;
    }

    /**
     * Launch the downloaded application directly.
     *
     * @return success or not.
     */
    public boolean launchApp() {
        return launchApp(appContext, appMeta.pkgName);
    }

    /**
     * Check the installation state of the specified app.
     *
     * @return the installation info.
     */
    public int checkState() {
        return checkInstallState(appContext, appMeta);
    }
}
