/*
 * Starts the system install of a downloaded APK. install() records the item with InstallManager,
 * starts the install from getApkPath, tells DownloadHelper, schedules
 * OkHttpDownloader.onInstallStarted 2.5 s later on the main thread, and posts a bus message with
 * the package name. The static installApkFile chooses between an ACTION_VIEW intent with a file
 * Uri and an ACTION_INSTALL_PACKAGE intent through FileProvider, by SDK level, path and device,
 * and falls back to the other route when the first throws. Every step writes to the shared static
 * installFlagFile log.
 */
package com.m4399.download.install;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadItem;
import com.m4399.download.okhttp.OkHttpDownloader;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.bus.MessageBus;
import com.m4399.framework.install.tracker.ApkPathTracker;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.StatisticsUtils;

import java.io.File;
import java.util.List;

public abstract class ApkInstaller {

    protected DownloadItem downloadItem;


    /**
     * Static but reassigned by each constructor, so the static methods log to the file of the most
     * recently created installer; it is null until one is created. For example, an item at
     * /sdcard/dl/game.apk with file key k logs to /sdcard/dl/k.install.
     */
    private static File installFlagFile;

    protected ApkInstaller(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        installFlagFile = new File(new File(downloadItem.getFilePath()).getParentFile(),
                downloadItem.getFileKey() + ".install");
    }

    /**
     * 设置apk路径，根据装载机制，可以是本地路径或者是url
     *
     * @return
     */
    protected String getApkPath() {
        // Subclasses may override this; installApk takes whatever path it returns.
        return downloadItem.getFilePath();
    }


    /**
     * 安装当前downloadItem
     */
    public void install() {
        InstallManager.getInstance().onInstall(downloadItem);
        installApk(getApkPath());
        DownloadHelper.onStartInstall(downloadItem);
        // The notification runs 2500 ms after the intent is fired and does not wait for the
        // install to finish.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpDownloader.onInstallStarted(downloadItem);
            }
        }, 2500L);
        MessageBus.get().post("tag.start.install.app", downloadItem.getPackageName());
    }

    /**
     * Matched as substrings of package names, so "com.lenovo" matches any package that starts with
     * or contains it.
     */
    private static final String[] installerPackages = new String[]{
            "com.android.packageinstaller",
            "com.miui.packageinstaller",
            "com.google.android.packageinstaller",
            "com.samsung.android.packageinstaller",
            "com.lenovo",
            "com.zhuoyi",
    };

    /**
     * 根据apk路径安装apk
     *
     * @param path 文件路径
     */
    public static void installApk(String path) {
        // Paths in this app's data directory or under /data/user/ first go through
        // FileUtils.setFileReadable. Other paths go to installApkFromPath, which returns early on
        // an empty path.
        if (path.contains("data/data/" + BaseApplication.getApplication().getPackageName()) || path.startsWith("/data/user/")) {
            installPrivateApk(path);
        } else {
            installApkFromPath(path);
        }
    }

    public static void installPrivateApk(String path) {
        File file = new File(path);
        FileUtils.setFileReadable(file);
        installApkFile(file);

    }

    private static void installByFileProvider(BaseApplication application, File file) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match the provider declared for this package. getUriForFile throws if
        // the file lies outside that provider's configured paths, and the caller's catch then
        // falls back.
        Uri contentUri = FileProvider.getUriForFile(application, application.getPackageName() + ".FileProvider", file);
        intent.setData(contentUri);
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = application.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Read access is granted to each package that can handle the intent, so whichever
        // installer ends up running can open the content Uri.
        for (ResolveInfo resolveInfo : activities) {
            OkHttpDownloader.writeLog(installFlagFile, "查询安装安装器: " + resolveInfo);
            application.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        ComponentName best = intent.resolveActivity(packageManager);
        OkHttpDownloader.writeLog(installFlagFile, "最优安装器 " + best);
        // A null result means no activity can take the intent. The exception is caught in
        // installApkFile only where this is the first route tried.
        if (best == null) {
            throw new RuntimeException("无法找到 intent " + intent + "对应的activity");
        }
        application.startActivity(intent);
        OkHttpDownloader.writeLog(installFlagFile, "开始执行startActivity安装 " + intent);
    }

    public static void installApkFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        installApkFile(file);
    }

    public static void installApkFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        final BaseApplication application = BaseApplication.getApplication();
        ApkPathTracker apkPathTracker = ApkPathTracker.getInstance();
        apkPathTracker.record(application, file.getAbsolutePath());
        // Below Android N a file Uri can be handed to another app, so no FileProvider and no
        // installer checks are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            OkHttpDownloader.writeLog(installFlagFile, "Build.VERSION.SDK_INT < Build.VERSION_CODES.N 开始执行installApkBelowN安装方法 ");
            installByViewIntent(application, file, false);
            return;
        }

        // If canInstallByPath is false, FileProvider is tried first and a checked view intent is
        // the fallback; otherwise the order is reversed. An exception from the fallback reaches
        // the caller.
        if (!canInstallByPath(file)) {
            try {
                OkHttpDownloader.writeLog(installFlagFile, "canInstallByPath 返回false， 开始执行installApkAfterN安装方法 ");
                installByFileProvider(application, file);
            } catch (Exception e) {
                OkHttpDownloader.writeLog(installFlagFile, "installApkAfterN 安装失败 " + e.getMessage() +
                        ", 开始执行installApkBelowN安装方法 ");
                installByViewIntent(application, file, true);
            }
        } else {
            OkHttpDownloader.writeLog(installFlagFile, "开始执行installApkBelowN安装方法 ");
            try {
                installByViewIntent(application, file, true);
                // After 1.5 s a statistic records true when the app is no longer in the
                // foreground, which is taken as a sign the installer came up.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean foreground = application.isForeground();
                        OkHttpDownloader.writeLog(installFlagFile, "发起installApkBelowN安装, 1.5秒后, 游戏盒处于前台:" + foreground);
                        StatisticsUtils.onEvent("dev_error_common_count",
                                "apk_installer_start_result", Boolean.toString(!foreground));
                    }
                }, 1500);
            } catch (Exception e) {
                OkHttpDownloader.writeLog(installFlagFile, "installApkBelowN 安装失败\n "
                        + Log.getStackTraceString(e) + "\n 开始执行installApkAfterN安装方法 ");
                installByFileProvider(application, file);
            }
        }
    }

    private static void installByViewIntent(BaseApplication application, File file, boolean needCheck) {
        Intent intent;
        if (needCheck) {
            // This anonymous subclass overrides Intent's prepareToLeaveProcess with a log line, so
            // the platform's own step is not run; on N and later that step is where a file Uri
            // leaving the process is rejected.
            intent = new Intent() {
                // hook leave app
                public void prepareToLeaveProcess(boolean leavingPackage) {
                    OkHttpDownloader.writeLog(installFlagFile, "hook prepareToLeaveProcess ");
                }
            };
        } else {
            intent = new Intent();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // This may pin the intent to a known installer package before it is resolved.
        ApkInstaller.chooseInstallerPackage(application, intent);
        ComponentName best = intent.resolveActivity(application.getPackageManager());
        OkHttpDownloader.writeLog(installFlagFile, "默认安装器 : " + best);
        if (best == null) {
            throw new RuntimeException("无法找到 intent " + intent + "对应的activity");
        }
        // On N and later a checked intent is refused when its resolved component's string contains
        // any listed fragment. The thrown exception makes installApkFile switch routes. For
        // example, a component containing ".pp." is rejected.
        if (needCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String shortClassName = best.toString();
            String[] restricted = new String[]{
                    ".tencent.",
                    ".pp.",
                    ".ninegame.",
                    ".wandoujia.",
                    "ResolverActivity",
                    ".wisdomtree.",
                    ".citizencard",
                    ".kingroot",
                    "qihoo",
                    "com.excean.gspace"
            };

            for (String item : restricted) {
                if (shortClassName.contains(item)) {
                    throw new RuntimeException("匹配的首个安装器非法");
                }
            }
        }
        application.startActivity(intent);
        OkHttpDownloader.writeLog(installFlagFile, "开始执行startActivity安装 " + intent.getAction() + ", " + file);
    }


    /**
     * 判断是否可以直接安装。
     * 7.0以下可以直接安装；7.0-9.0根据文件路径和机型判断；9.0以上禁止
     *
     * @param file 安装文件
     * @return 是否可以安装。
     */
    private static boolean canInstallByPath(File file) {
        if (file == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            OkHttpDownloader.writeLog(installFlagFile, "canInstallByPath Build.VERSION.SDK_INT < Build.VERSION_CODES.N , return true ");
            return true;
        }

        // Covers SDK 24 to 28, but excludes a build whose release string is "Q", even when SDK_INT
        // reports 28.
        if (Build.VERSION.SDK_INT <= 28 && !"Q".equals(Build.VERSION.RELEASE)) {
            boolean resultCan = true;
            String apkPath = file.getAbsolutePath();
            // SDK_INT is at least N here, so the M test always holds, and any path starting with
            // /data returns false.
            if (apkPath.startsWith("/data") && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                OkHttpDownloader.writeLog(installFlagFile, "canInstallByPath apkPath.startsWith('data') , return false");
                return false;
            }
            // Each row is brand, model and SDK string, all compared exactly and case-sensitively.
            // The row shown matches only brand "xiaomi", model "Redmi 6A" and SDK "27".
            String[][] limitConditions = {
                    new String[]{"xiaomi", "Redmi 6A", "27"}
            };
            for (String[] limitCondition : limitConditions) {
                if (limitCondition[0].equals(Build.BRAND) && limitCondition[1].equals(Build.MODEL) && limitCondition[2].equals(Build.VERSION.SDK)) {
                    resultCan = false;
                    break;
                }
            }

            return resultCan;
        } else {
            OkHttpDownloader.writeLog(installFlagFile, "canInstallByPath Build.VERSION.SDK_INT > 28 , return false ");
            return false;
        }
    }


    public static void chooseInstallerPackage(BaseApplication application, Intent i) {
        ResolveInfo matchedResolveInfo = null;
        PackageManager packageManager = application.getPackageManager();
        List<ResolveInfo> resolvedinfos = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        // The inner break leaves only the package loop, so among several matching activities the
        // last one wins.
        for (ResolveInfo resolvedInfo : resolvedinfos) {
            OkHttpDownloader.writeLog(installFlagFile, "查询安装器: " + resolvedInfo);
            for (String installerPackage : installerPackages) {
                if (resolvedInfo.activityInfo.packageName.contains(installerPackage)) {
                    OkHttpDownloader.writeLog(installFlagFile, "选择默认安装器：{}  ", resolvedInfo);
                    matchedResolveInfo = resolvedInfo;
                    break;
                }
            }
        }

        // With no match the intent stays unpinned and the system resolves it as usual.
        if (matchedResolveInfo == null) {
            OkHttpDownloader.writeLog(installFlagFile, "没有找到期望的安装器");
        } else {
            ActivityInfo activityInfo = matchedResolveInfo.activityInfo;
            if (activityInfo == null) {
                return;
            }
            // setPackage limits the later resolveActivity and startActivity to activities in this
            // package.
            i.setPackage(activityInfo.packageName);
        }
    }

}
