/*
 * Adds a patch-merge step before the root or normal install flow. For a patch task, prepare sets
 * status 18, merges the downloaded patch with the currently installed APK through
 * AppNativeHelper.applyPatch, and then sets status 4 on success or 22 on failure. It then runs the
 * parent prepare in either case. applyPatchFile drops "-patch" from the save path to name the
 * output and tries the merge up to MAX_RETRY_COUNT times with a one-second pause. After a
 * successful merge the task points at the merged APK and is no longer a patch.
 */
package com.download.install;

import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.log.DownloadLogger;
import com.download.util.DownloadFileUtils;
import com.framework.helpers.AppNativeHelper;
import com.framework.helpers.PackageHelper;
import com.framework.utils.FileUtils;

import java.io.File;

public class PatchInstaller extends RootApkInstaller {
    /**
     * Number of applyPatch attempts before applyPatchFile gives up and returns false.
     */
    public static final int MAX_RETRY_COUNT = 3;
    protected PatchInstaller(DownloadTask task) {
        super(task);
    }

    @Override
    protected void handleStatus(Integer retCode) {
        switch (retCode) {
            case 18:
                task.setStatus(18);
                // The merging status is written to the database at once. Status 4 is only set here
                // and is saved later, after the install step.
                DownloadTaskDbUtil.updateTask(task);
                break;
            case 4:
                task.setStatus(4);
                break;
            case 22:
                // 补丁文件合并失败, 删除任务文件并移除任务
                DownloadLogger.logTask(task, "补丁合并失败, 删除下载任务");
                task.isFileAndObbsExistWithoutCheck();
                // A failed merge removes the task through DownloadManager2 with its second
                // argument set to true.
                DownloadManager2.getInstance().removeTask(task, true);
                break;
            default:
                super.handleStatus(retCode);
                break;
        }
    }

    @Override
    protected void prepare() {
        // Merging only happens for patch tasks. Other tasks go straight to
        // the root or normal install path.
        if (task.isPatch()) {
            DownloadLogger.logTask(task, "开始进行补丁文件合并");
            handleStatus(18);
            boolean sucess = tryMergePatch(task);
            DownloadLogger.logTask(task, "补丁文件合并结束 result:" + sucess);
            // Maps the merge outcome to status 4 or 22. super.prepare still runs after either
            // outcome.
            handleStatus(sucess ? 4 : 22);
        }
        super.prepare();
    }

    private boolean tryMergePatch(DownloadTask task) {
        boolean result = true;
        if (task.isPatch()) {
            File file = PackageHelper.getInstalledApkFile(task.getPackageName());
            if (file != null) {
                DownloadLogger.logTask(this.task,"本地安装的游戏路径:" + file +", exist:"+file.exists()+", canRead:"+file.canRead());
            }
            // A null file is passed through, and applyPatchFile then returns false without any
            // attempt.
            result = applyPatchFile(file, task);
        }
        return result;
    }

    public static boolean applyPatchFile(File oldFile, DownloadTask task) {
        boolean result = false;
        // Without an existing installed APK there is nothing to patch against, so the result stays
        // false.
        if (null != oldFile && oldFile.exists()) {
            oldFile.setReadOnly();
            String savePath = task.getSavePath();
            // For example, "/d/game-patch.apk" becomes "/d/game.apk", which splits into path "/d",
            // name "game" and extension "apk". replace removes every "-patch" occurrence, not only
            // the last one.
            String outfile = savePath.replace("-patch", "");
            int dirIndex = outfile.lastIndexOf('/');
            String path, fileName, extension;
            if (dirIndex > -1) {
                path = outfile.substring(0, dirIndex);
                fileName = outfile.substring(dirIndex + 1);
            } else {
                // With no slash in the path, both the path and the base name are empty.
                path = "";
                fileName = "";
            }
            extension = "";
            int point = fileName.lastIndexOf('.');
            if (point > -1 && point < fileName.length()) {
                extension = fileName.substring(point + 1);
                fileName = fileName.substring(0, point);
            }
            DownloadLogger logger = new DownloadLogger(task);
            for (int i = 0; i < MAX_RETRY_COUNT; i++) {
                // 获取合并后的输出文件名
                outfile = DownloadFileUtils.buildUniqueFilePath(path, fileName, extension);
                File outFile = new File(outfile);
                DownloadLogger.logTask(task,"合并后的输出文件路径:"+outfile+", exist:"+outFile.exists()+", canWrite:"+outFile.canWrite());
                // Storage information is captured before the call so it can be reported if the
                // merge fails.
                String lastError = DownloadFileUtils.getStorageInfo();
                long startTime = System.currentTimeMillis();
                DownloadLogger.logTask(task,"开始调用AppNativeHelper.applyPatch()方法");
                int ret = AppNativeHelper.applyPatch(oldFile.getPath(),savePath,outfile);
                long costTime = System.currentTimeMillis() - startTime;
                DownloadLogger.logTask(task, "调用AppNativeHelper.applyPatch结束, result:" + ret +", duration:"+costTime);
                // Any nonzero return code counts as a failed merge and is reported along with the
                // old file.
                if (ret != 0) {
                    logger.reportPatchApply(task, ret, costTime, lastError, oldFile);
                    try {
                        // 1秒后重试
                        DownloadLogger.logTask(task, "合并失败 sleep 1秒后重试");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops retrying, so the method returns
                        // false.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    logger.reportPatchApply(task, ret, costTime, "", null);
                    // 补丁合并成功, 删除补丁文件, 更改文件路径
                    FileUtils.deletePath(savePath);
                    task.setSavePath(outfile);
                    task.setPatch(false);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
