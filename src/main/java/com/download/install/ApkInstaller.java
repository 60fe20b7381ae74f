/*
 * Launches the system package installer for a downloaded APK and logs each step to a per-task
 * ".install" file. An instance is built around a DownloadTask and startInstall records the
 * attempt, starts the install, saves the task and notifies listeners. The static path helpers
 * choose between a plain file-URI VIEW intent and a FileProvider content URI with INSTALL_PACKAGE,
 * based on API level and canInstallByPath. If the first route throws, the other is tried. All
 * static helpers write to the shared installLogFile.
 */
package com.download.install;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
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

import com.download.DownloadChangedKind;
import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.log.DownloadLogger;
import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 安装器
 *
 */
public abstract class ApkInstaller {

    protected DownloadTask task;

    protected ApkInstaller(DownloadTask task) {
        this.task = task;
        // installLogFile is static, so each constructor call replaces it and every static install
        // method logs to the file of the most recently built installer. The file sits next to the
        // APK and is named after the task key plus ".install".
        installLogFile = new File(new File(task.getSavePath()).getParentFile(), task.getTaskKey() + ".install");
    }

    protected String getApkPath() {
        return task.getSavePath();
    }

    /**
     * 开始安装
     */
    public void startInstall() {
        // The install record is created before the installer is launched. It sets
        // InstallRecordManager's pending flag, so a later resume or package-added event can match
        // this attempt.
        InstallRecordManager.getInstance().onInstallStarted(task);
        String apkPath = getApkPath();
        installPath(apkPath);

        // The task is saved after installPath has run, so anything changed while installing is
        // persisted.
        DownloadTaskDbUtil.updateTask(task);

        // Posted to the main looper 2.5 seconds later, which gives the install steps time to write
        // their lines to the log file before it is reported.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadLogger.reportLogFile(task);
            }
        }, 2500);

        // Listeners get the Installing change only after the installer activity has been started
        // without an exception; any exception thrown earlier skips this.
        DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.Installing);
    }

    /**
     * 安装指定路径的APK文件
     */
    public static void installPath(String apkPath) {
        // A path counts as private if it contains "data/data/" plus this app's package name, or
        // starts with "/data/user/". Such files must first be made readable so the installer
        // process can open them.
        if (apkPath.contains("data/data/" + AppContextHolder.getApplication().getPackageName()) || apkPath.startsWith("/data/user/")) {
            // 私有目录
            installPrivateApk(apkPath);
        } else {
            // 普通外部文件夹
            installFromPath(apkPath);
        }
    }

    public static void installPrivateApk(String path) {
        File apkFile = new File(path);
        // Opens the permissions on the app-private file before it is handed to another process.
        FileUtils.makeReadableExecutable(apkFile);
        installApkFile(apkFile);
    }

    private static void installViaProvider(Context context, File apkFile) {
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The authority is this app's package name plus ".download.DownloadFileProvider".
        // FileProvider throws IllegalArgumentException when the file lies outside its configured
        // roots, and installApkFile catches that to fall back.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.DownloadFileProvider", apkFile);
        intent.setData(uri);
        intent.setAction("android.intent.action.INSTALL_PACKAGE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Read access is granted to each activity that can handle the intent, not only the one
        // that resolveActivity picks.
        for (ResolveInfo ri : resolveInfos) {
            DownloadLogger.logFile(installLogFile, "查询安装安装器: " + ri);
            context.grantUriPermission(ri.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        ComponentName compon = intent.resolveActivity(packageManager);
        DownloadLogger.logFile(installLogFile, "最优安装器 " + compon);
        // When no activity resolves, the exception tells installApkFile to try the other install
        // route.
        if (compon != null) {
            context.startActivity(intent);
            DownloadLogger.logFile(installLogFile, "开始执行startActivity安装 " + intent);
        } else {
            throw new RuntimeException("无法找到 intent " + intent + "对应的activity");
        }
    }

    /**
     * 安装指定路径的apk文件
     */
    public static void installFromPath(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) return;

        File apkFile = new File(apkPath);
        installApkFile(apkFile);
    }

    public static void installApkFile(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        final Application app = AppContextHolder.getApplication();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            DownloadLogger.logFile(installLogFile, "Build.VERSION.SDK_INT < Build.VERSION_CODES.N 开始执行installApkBelowN安装方法 ");
            installWithIntent(app, apkFile, false);
            return;
        }

        // On API 24 and above the order of the two routes depends on canInstallByPath. If the
        // fallback route also throws, that exception reaches the caller.
        if (!canInstallByPath(apkFile)) {
            try {
                DownloadLogger.logFile(installLogFile, "canInstallByPath 返回false， 开始执行installApkAfterN安装方法 ");
                installViaProvider(app, apkFile);
            } catch (Exception e) {
                DownloadLogger.logFile(installLogFile, "installApkAfterN 安装失败 " + Log.getStackTraceString(e) + ", \n开始执行installApkBelowN安装方法 ");
                installWithIntent(app, apkFile, true);
            }
        } else {
            DownloadLogger.logFile(installLogFile, "开始执行installApkBelowN安装方法 ");

            try {
                installWithIntent(app, apkFile, true);
            } catch (Exception e) {
                DownloadLogger.logFile(installLogFile, "installApkBelowN 安装失败\n " + Log.getStackTraceString(e) + "\n 开始执行installApkAfterN安装方法 ");
                installViaProvider(app, apkFile);
            }
        }
    }

    /**
     * When checkActivity is true on API 24 and above, the intent throws if the installer it
     * resolves to matches the filter list, so the caller can switch to the provider route.
     */
    private static void installWithIntent(Context context, File apkFile, boolean checkActivity) {
        Intent intent;
        if (checkActivity) {
            intent = new Intent() {

                public void logPrepareToLeaveHook(boolean leavingPackage) {
                    DownloadLogger.logFile(installLogFile, "hook prepareToLeaveProcess ");
                }
            };
        } else {
            intent = new Intent();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri = Uri.fromFile(apkFile);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        // This may pin the intent to a preferred installer package before resolveActivity runs,
        // which changes the component that the filter below checks.
        chooseDefaultInstaller(context, intent);

        ComponentName compon = intent.resolveActivity(context.getPackageManager());
        DownloadLogger.logFile(installLogFile, "默认安装器 : " + compon);
        if (compon != null) {
            // The check uses ComponentName.toString(), so a filter can match either the package
            // name or the class name, such as "ResolverActivity" for the system chooser.
            if (checkActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String componString = compon.toString();
                String[] skipPackageFilterArray = new String[]{".tencent.", ".pp.", ".ninegame.", ".wandoujia.", "ResolverActivity", ".wisdomtree.", ".citizencard", ".kingroot", "qihoo", "com.excean.gspace"};
                for (String skipPackageFilter : skipPackageFilterArray) {
                    if (componString.contains(skipPackageFilter)) {
                        throw new RuntimeException("匹配的首个安装器非法");
                    }
                }
            }

            context.startActivity(intent);
            DownloadLogger.logFile(installLogFile, "开始执行startActivity安装 " + intent.getAction() + ", " + apkFile);
        } else {
            // 没有找到对应的处理
            throw new RuntimeException("无法找到 intent " + intent + "对应的activity");
        }
    }

    private static boolean canInstallByPath(File apkFile) {
        if (apkFile == null) return false;

        // Gives true only on API 24 to 28, and then only for files outside "/data" on devices not
        // in the list below. Example: API 27 with "/sdcard/x.apk" returns true; API 29 returns
        // false at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            DownloadLogger.logFile(installLogFile, "canInstallByPath Build.VERSION.SDK_INT < Build.VERSION_CODES.N , return true ");
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || "Q".equals(Build.VERSION.RELEASE)) {
            DownloadLogger.logFile(installLogFile, "canInstallByPath Build.VERSION.SDK_INT > 28 , return false ");
            return false;
        }

        String apkPath = apkFile.getAbsolutePath();
        if (apkPath.startsWith("/data") && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            DownloadLogger.logFile(installLogFile, "canInstallByPath apkPath.startsWith('data') , return false");
            return false;
        }

        // 品牌、型号、Android版本号
        String[][] deviceInfo = new String[][]{{"xiaomi", "Redmi 6A", "27"}};
        // Each row holds brand, model and API-level string, and all three must match exactly for
        // the device to be sent to the provider route.
        for (String[] deviceItem : deviceInfo) {
            if (deviceItem[0].equals(Build.BRAND) && deviceItem[1].equals(Build.MODEL) && deviceItem[2].equals(Build.VERSION.SDK)) {
                return false;
            }
        }

        return true;
    }

    public static void chooseDefaultInstaller(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        ResolveInfo foundResolveInfo = null;
        // The break leaves only the inner loop, so when several handlers match, the last one in
        // the query order wins. Matching uses contains, so an entry such as "com.lenovo" covers
        // any package that includes it.
        for (ResolveInfo ri : resolveInfos) {
            DownloadLogger.logFile(installLogFile, "查询安装器: " + ri);
            for (String packageName : installerPackages) {
                if (ri.activityInfo.packageName.contains(packageName)) {
                    DownloadLogger.logFile(installLogFile, "选择默认安装器：{}  ", ri);
                    foundResolveInfo = ri;
                    break;
                }
            }
        }

        if (foundResolveInfo == null) {
            DownloadLogger.logFile(installLogFile, "没有找到期望的安装器");
            return;
        }

        ActivityInfo activityInfo = foundResolveInfo.activityInfo;
        if (activityInfo == null) {
            return;
        }

        // setPackage limits later resolution to that package; when nothing matches, the intent is
        // left unchanged and the system default is used.
        intent.setPackage(activityInfo.packageName);
    }

    /**
     * These are package-name fragments of preferred installers, checked with contains against each
     * handler's package.
     */
    private static final String[] installerPackages = new String[]{
            "com.android.packageinstaller",
            "com.miui.packageinstaller",
            "com.google.android.packageinstaller",
            "com.samsung.android.packageinstaller",
            "com.lenovo",
            "com.zhuoyi",
    };

    private static File installLogFile;

}
