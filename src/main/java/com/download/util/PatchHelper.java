/*
 * Decides whether a patch download can still be applied to the installed app, and switches the
 * task to a full download when it cannot. checkInstalledVersion compares the installed version
 * code and the APK's MD5 with values recorded earlier in the task's extras. Where they differ, it
 * calls resetToFullDownload and notifies DownloadManager2's listeners. A failed merge is
 * remembered as a boolean in ConfigFacade keyed by the task's MD5; sendPatchFailNotice writes it
 * and isPatchFailed reads it.
 */
package com.download.util;

import android.content.pm.PackageInfo;

import com.download.DownloadChangedKind;
import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.framework.config.ConfigFacade;
import com.framework.config.ConfigValueType;
import com.framework.helpers.PackageHelper;

import logging.core.Logger;

import java.io.File;

public class PatchHelper {
    /**
     * True only when the package is installed and its version code is at least versionCode; a
     * package that is not installed gives false.
     */
    public static boolean isInstalledVersionAtLeast(String packageName, int versionCode) {
        PackageInfo packageInfo = PackageHelper.getPackageInfo(packageName);
        if (packageInfo == null) {
            return false;
        }

        if (packageInfo.versionCode >= versionCode) {
            return true;
        }

        return false;
    }

    /**
     * Acts only on a patch task in its first attempt (retry count 0) whose package is installed
     * with an existing APK file. It checks, in order, for a recorded merge failure, a version
     * already at or above the target, a changed version code and a changed APK MD5. The first
     * check that matches handles the task, and no later check runs.
     */
    public static void checkInstalledVersion(DownloadTask task) {
        if (!task.isPatch()) {
            return;
        }

        if (task.getRetryCount() > 0) {
            return;
        }

        PackageInfo packageInfo = PackageHelper.getPackageInfo(task.getPackageName());
        if (packageInfo == null) {
            return;
        }

        File apkFile = PackageHelper.getApkFile(packageInfo.applicationInfo);
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        if (isPatchFailed(task.getMd5())) {
            DownloadLogger.logCurrent("上一次合并失败, 切换成全量下载");
            resetToFullDownload(task);
            DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.PatchFailToFull);
            return;
        }

        // The target version defaults to Integer.MAX_VALUE when the extra is absent, so such a
        // task is never treated as already installed here.
        if (packageInfo.versionCode >= task.getExtra("download.log.patch.update.apk.new.version.code", Integer.MAX_VALUE)) {
            DownloadLogger.logCurrent("当前已安装最新版本 :{}, 更新游戏状态", packageInfo.versionCode);
            task.isFileAndObbsExistWithoutCheck();
            task.setStatus(5);
            DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.Installed);
            return;
        }


        // Defaults to the installed version code, so a task without this extra passes this check.
        // In this branch listeners are notified before the reset; in the other two branches, after
        // it.
        int preCheckVersionCode = task.getExtra("download.log.patch.update.apk.version.code", packageInfo.versionCode);
        if (packageInfo.versionCode != preCheckVersionCode) {
            DownloadLogger.logCurrent("本地安装的版本号已改变");
            DownloadLogger.logCurrent("检测时的版本:{}, 当前安装的版本:{}", task.getExtra("download.log.patch.update.apk.version.code", 0), packageInfo.versionCode);
            DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.PatchFailToFull);
            resetToFullDownload(task);
            return;
        }

        String preCheckMd5 = task.getExtra("download.log.patch.update.apk.md5", "");

        // Hashes the installed APK and compares it with the MD5 recorded for it; any difference
        // resets the task to a full download.
        String currentMd5 = DownloadFileUtils.md5File(apkFile);
        if (!preCheckMd5.equals(currentMd5)) {
            DownloadLogger.logCurrent("本地安装的版本MD5已改变");
            DownloadLogger.logCurrent("", preCheckMd5, currentMd5);
            resetToFullDownload(task);
            DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.PatchFailToFull);
        }
    }

    /**
     * Uses the same target-version extra and Integer.MAX_VALUE default as checkInstalledVersion,
     * so without that extra it returns false.
     */
    public static boolean isNewVersionInstalled(DownloadTask task) {
        return isInstalledVersionAtLeast(task.getPackageName(), task.getExtra("download.log.patch.update.apk.new.version.code", Integer.MAX_VALUE));

    }


    /**
     * Stores true under the task's MD5 as the key, so a later checkInstalledVersion for a task
     * with that MD5 switches it to a full download.
     */
    public static void sendPatchFailNotice(DownloadTask task) {
        ConfigFacade.setLegacy(ConfigValueType.Boolean, task.getMd5(), true);
        DownloadManager2.getInstance().notifyListeners(task, DownloadChangedKind.PatchFail);
        Logger.info("发送合并失败的通知");
    }

    /**
     * Restores the full package's MD5, URL and size from the extras, each falling back to the
     * task's current value. Size is left unchanged when the stored value is neither Integer nor
     * Long. It then clears progress and the patch flag and sets status 1.
     */
    public static void resetToFullDownload(DownloadTask task) {
        task.setCurrentBytes(0);
        task.setUrl("");
        task.setMd5(task.getExtra("download.log.patch.update.apk.original.md5", task.getMd5()));
        task.setUrl(task.getExtra("download.log.patch.update.apk.original.url", task.getDownloadUrl()));

        Object obj = task.getExtra("download.log.patch.update.apk.original.size");
        if (obj instanceof Integer) {
            task.setTotalBytes((Integer) obj);
        } else if (obj instanceof Long) {
            task.setTotalBytes((Long) obj);
        }

        task.setPatch(false);
        task.setStatus(1);
        DownloadLogger.logCurrent("修改下载地址为:{}, 是否增量更新:{}", task.getDownloadUrl(), task.isPatch());
    }

    /**
     * Reads the flag written by sendPatchFailNotice, or false when none was stored.
     */
    public static boolean isPatchFailed(String md5) {
        return (Boolean) ConfigFacade.getOrDefault(ConfigValueType.Boolean, md5, false);
    }
}
