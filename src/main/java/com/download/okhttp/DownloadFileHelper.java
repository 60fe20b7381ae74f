/*
 * Prepares and checks the local file of a download. prepareDownloadFile decides whether an
 * existing file may stay. It then calls createFileWithRetry, which repeatedly ensures the parent
 * directory and preallocates the file to the expected length. Directory creation tries mkdirs
 * first, then a root-first mkdir walk in ensureDirectoryExists. After the transfer,
 * checkDownloadFileMd5 runs verifyFileMd5, which compares the expected MD5 with Java and native
 * hashes and rehashes for several seconds. A match renames the file through resetDownloadFileName;
 * a mismatch resets the task for a piece download from a mirror. All methods are static and share
 * state only through the DownloadTask passed in.
 */
package com.download.okhttp;

import android.os.Build;
import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.DownloadImplType;
import com.download.DownloadTask;
import com.download.exception.FileCreateFailureException;
import com.download.exception.PermissionDenyException;
import com.download.file.DownloadFileWriter;
import com.download.log.DownloadLogger;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.download.okhttp.task.HeadDownloadTask;
import com.download.okhttp.retry.storage.StorageErrorHandler;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.helpers.AppNativeHelper;
import com.framework.helpers.CpuInfoHelper;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.StatisticsUtils;

import app.core.ServiceRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles download file operations like creation, preallocation, and MD5 checks.
 */
public class DownloadFileHelper {

    /**
     * Prepare the download file
     * @throws IOException when the file cannot be created
     */
    public static void prepareDownloadFile(long length, DownloadTask context) throws IOException {
        // An existing file is kept untouched whenever the task source is not -1. Only for source
        // -1 is it checked, and it is deleted when shorter than the length the server reported,
        // e.g. 40 MB on disk against 50 MB from the CDN. A file at least that long is passed on to
        // createFileWithRetry with the same length.
        File file = new File(context.getSavePath());
        if (file.exists()) {
            if (context.getSource() != -1) {
                return;
            }
            if (file.length() < length) {
                DownloadLogger.logCurrent("已存在文件大小为:{}, 当前CDN返回大小:{} , 删除文件重新下载", file.length(), length);
                file.delete();
            }
        }
        DownloadLogger.logWithCurrent("createFile.", "开始创建下载文件");
        long start = System.currentTimeMillis();
        // Three attempts; a final failure surfaces as FileCreateFailureException or
        // PermissionDenyException thrown from createFileWithRetry.
        createFileWithRetry(length, file, 3);
        DownloadLogger.logWithCurrent("createFile.", "创建文件成功, 耗时{}ms", Long.valueOf(System.currentTimeMillis() - start));
        // Once the file is prepared, the download.tasks.key extra is cleared so any saved chunk
        // list is not carried over to the newly prepared file.
        JSONArray savedChunks = (JSONArray) context.getExtra("download.tasks.key");
        if (savedChunks != null) {
            context.putExtra("download.tasks.key", null);
        }
    }

    /**
     * Create a file with retry
     */
    public static void createFile(long length, File file) throws IOException {
        // Same three-attempt limit as prepareDownloadFile, but without the existing-file checks or
        // the chunk-list reset.
        createFileWithRetry(length, file, 3);
    }

    /**
     * Ensure parent directory exists
     */
    public static void ensureParentDirectory(File file) {
        // When getParentFile returns null, the parent is cut from the absolute path at the last
        // '/', e.g. /data/dl/a.apk gives /data/dl. A path with no '/' or only a leading one is
        // logged and left alone.
        File parent = file.getParentFile();
        if (parent == null) {
            DownloadLogger.logWithCurrent("createFile.", "{} 的父级目录不存在, 通过路径来创建", file);
            String absPath = file.getAbsolutePath();
            int last = absPath.lastIndexOf('/');
            if (last == -1 || last == 0) {
                DownloadLogger.logWithCurrent("createFile.", "路径不包含'/'无法创建 或者 路径非法");
                return;
            }
            parent = new File(absPath.substring(0, last));
        }

        // mkdirs is tried first. If the directory still does not exist afterwards, for example
        // because a path component is a regular file, ensureDirectoryExists rebuilds the chain one
        // level at a time.
        if (!(parent.exists() && parent.isDirectory())) {
            DownloadLogger.logWithCurrent("createFile.", "通过mkdirs()创建目录, 结果:{}", Boolean.valueOf(parent.mkdirs()));
            if (parent.exists() && parent.isDirectory()) {
                DownloadLogger.logWithCurrent("createFile.", "目录创建成功");
                return;
            }
            ensureDirectoryExists(parent);
        } else {
            DownloadLogger.logWithCurrent("createFile.", "父目录已存在且合法");
        }
    }

    /**
     * Preallocate file
     */
    public static void preallocateFile(long length, File file) throws IOException {
        // The writer is closed in finally, so a failing setLength or sync does not leave it open;
        // the IOException still propagates to the retry loop.
        DownloadFileWriter writer = null;
        try {
            writer = new DownloadFileWriter(file);
            writer.setLength(length);
            writer.sync();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Create file with retry mechanism
     */
    public static void createFileWithRetry(long length, File file, int maxDepth) throws IOException {
        // Returns at once without creating anything when maxDepth exceeds 3. A maxDepth of zero or
        // less skips the loop and also returns without error.
        int depth = 0;
        if (maxDepth > 3) {
            return;
        }

        IOException ex = null;
        // Each attempt repeats both the directory check and the preallocation. ex is cleared on
        // success, so only a failure of the last attempt reaches the throw below.
        while (depth < maxDepth) {
            try {
                ensureParentDirectory(file);
                preallocateFile(length, file);
                ex = null;
                break;
            } catch (IOException e) {
                ex = e;
                DownloadLogger.logWithCurrent("createFile.", "文件创建 第{}次, 失败 {}", Integer.valueOf(depth), ex);
            }
            depth++;
        }

        if (ex != null) {
            // The final failure is classified by storage permission: with permission it is a
            // create failure, without it a permission denial, and both wrap the last IOException.
            if (StorageErrorHandler.hasStoragePermission()) {
                throw new FileCreateFailureException(ex);
            }
            throw new PermissionDenyException(ex);
        }
    }

    /**
     * Ensure the full directory path exists, creating all missing parent directories one by one
     */
    public static void ensureDirectoryExists(File file) {
        // Builds the ancestor chain root-first by inserting each parent at index 0, e.g. /sd/dl/x
        // gives [/, /sd, /sd/dl, /sd/dl/x], so each mkdir runs after its parent exists. The
        // directory passed in is itself the last entry.
        ArrayList<File> tree = new ArrayList<>();

        File current = file;
        while (current != null) {
            tree.add(0, current);
            current = current.getParentFile();
        }


        for (int megredBy = 0, size = tree.size(); megredBy < size; megredBy++) {
            File target = tree.get(megredBy);
            if (target.isDirectory()) {
                continue;
            }
            // A regular file occupying a directory's place is deleted so mkdir can create the
            // directory there; the mkdir result is only logged, not checked.
            if (target.isFile()) {
                DownloadLogger.logCurrent("父目录 {} 类型为文件, 删除文件", target);
                target.delete();
            }
            DownloadLogger.logCurrent("通过mkdir()创建目录 {}, 结果: {}", target, Boolean.valueOf(target.mkdir()));
        }
    }

    /**
     * Check download file's MD5 against expected checksum
     */
    public static boolean checkDownloadFileMd5(HeadDownloadTask downloadTask) {
        // A null task or null request info counts as a failed check and changes no state.
        if (downloadTask == null) {
            return false;
        }
        DownloadTask rInfo = downloadTask.getRequestInfo();
        if (rInfo == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean md5Check = verifyFileMd5(downloadTask, rInfo);
        DownloadLogger logger = downloadTask.getLogger();
        logger.appendLog("checkDownloadFileMD5 is {}, time:{}", Boolean.valueOf(md5Check), Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
        // On a match the file is renamed first, so the save path is already updated when status 4
        // is set.
        if (md5Check) {
            resetDownloadFileName(rInfo);
            downloadTask.updateStatus(4, false);
            return true;
        }
        // On mismatch the MD5 error flag is stored in config and the task is reset for a fresh
        // download. ETag and progress are cleared, the chunk list is dropped, the implementation
        // becomes OKHttpPiece and the URL goes through KidnapHelper.redirectToMirror.
        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_FILE_MD5_ERROR, true);
        downloadTask.updateStatus(8, true);
        rInfo.setETag("");
        rInfo.setCurrentBytes(0L);
        rInfo.putExtra("download.tasks.key", null);
        rInfo.setImplType(DownloadImplType.OKHttpPiece);
        KidnapHelper.redirectToMirror(rInfo);
        logger.appendLog("md5校验失败, 切换成HTTPS域名, 下载类型改为 {}", DownloadImplType.OKHttpPiece);
        return false;
    }

    /**
     * Reset download file name after successful download
     */
    public static void resetDownloadFileName(DownloadTask rInfo) {
        // The new base name is the package name for source 4 and the task key otherwise, with
        // -patch appended for patches.
        String safeMD5String;
        if (rInfo.getSource() == 4) {
            safeMD5String = rInfo.getPackageName();
        } else {
            safeMD5String = rInfo.getTaskKey();
        }

        if (rInfo.isPatch()) {
            safeMD5String = safeMD5String + "-patch";
        }

        String extension = DownloadFileUtils.getExtension(rInfo.getMimeType());
        String oldPath = rInfo.getSavePath();
        // Renaming happens only when the source is not -1 or the current path ends with download,
        // the extension HeaderProcessor gives temporary names. The reset-file-name extra must also
        // not be false; it defaults to true.
        if (rInfo.getSource() != -1 || oldPath.endsWith("download")) {
            if (rInfo.<Boolean>getExtraOrDefault("download.task.reset.file.name.if.need", true).booleanValue()) {
                // The mime-derived extension is kept only when the URL itself ends with it,
                // otherwise apk is used; source 2 always gets jar. E.g. mime extension zip with a
                // URL ending in ?sign=1 becomes apk.
                if (!rInfo.getDownloadUrl().endsWith(extension)) {
                    extension = "apk";
                }
                String extension2 = rInfo.getSource() == 2 ? "jar" : extension;
                File oldFile = new File(oldPath);
                String newPath = DownloadFileUtils.buildUniqueFilePath(oldFile.getParent(), safeMD5String, extension2);
                // If the rename fails, the save path stays on the old file, so the task still
                // points at the existing data.
                if (FileUtils.renameFile(oldFile.getAbsolutePath(), newPath)) {
                    rInfo.setSavePath(newPath);
                }
            }
        }
    }

    /**
     * Verify file MD5 via multiple calculation methods
     */
    public static boolean verifyFileMd5(HeadDownloadTask downloadTask, DownloadTask rInfo) {
        // With sample rate 2, an online or ot environment, kidnap mode 3 and url_try_count below
        // 1, the check fails without hashing. The task then goes through the mirror reset in
        // checkDownloadFileMd5.
        if (ServiceRegistry.getInstance().getStartupConfig().getSampleRate() == 2) {
            String httpEnv = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
            if (("online".equals(httpEnv) || "ot".equals(httpEnv)) && ((Integer) ConfigFacade.get(DownloadConfigKey.KIDNAP_DO_KIND)).intValue() == 3 && JsonUtils.getIntValue("url_try_count", rInfo.getExtras()) < 1) {
                return false;
            }
        }
        DownloadLogger logger = downloadTask.getLogger();
        String coverUrl = rInfo.getMd5();
        // A missing MD5, or the literal undefined in any letter case, is treated as passing.
        if (TextUtils.isEmpty(coverUrl) || "undefined".equals(coverUrl.toLowerCase())) {
            logger.appendLog("当前下载任务没有MD5, 不进行校验:" + coverUrl, new Object[0]);
            return true;
        }

        File file = new File(rInfo.getSavePath());
        if (!file.exists()) {
            logger.appendLog("下载的文件被删除, 校验失败", new Object[0]);
            return false;
        }

        // Hash order: Java once, native once, Java again after one second, then up to six more
        // Java hashes one second apart. That is up to 9 hashes and about 7 seconds of sleeping
        // before giving up; every comparison ignores case.
        String calculatedMd5 = DownloadFileUtils.md5File(file);
        logger.appendLog("java md5 {}", calculatedMd5);
        if (coverUrl.equalsIgnoreCase(calculatedMd5)) {
            return true;
        }

        String jniMd5 = AppNativeHelper.getFileMd5(file);
        logger.appendLog("native md5 {}", jniMd5);
        if (coverUrl.equalsIgnoreCase(jniMd5)) {
            return true;
        }
        if (TextUtils.isEmpty(jniMd5)) {
            StatisticsUtils.onEvent("dev_download_success_md5_JNI_empty");
        }
        sleepOneSecond();
        String javaMd5Again = DownloadFileUtils.md5File(file);
        logger.appendLog("等待一秒后的 java md5 {}", javaMd5Again);
        if (coverUrl.equalsIgnoreCase(javaMd5Again)) {
            // A match that appears only after the delay is reported with CPU, device name and OS
            // release before counting as a pass.
            Map<String, String> params = new HashMap<>();
            params.put("cpu", CpuInfoHelper.getCpuInfo());
            params.put("model", (String) ConfigFacade.get(SysConfigKey.DEVICE_NAME));
            params.put("os_v", Build.VERSION.RELEASE);
            StatisticsUtils.onEvent("download_success_md5_check_not_equals2", params);
            return true;
        }
        // tryTimes2 is the 1-based attempt number used in the log. The loop exits when tryTimes
        // reaches 6, after six attempts.
        int tryTimes = 0;
        String lastMd5 = null;
        while (true) {
            int tryTimes2 = tryTimes + 1;
            if (tryTimes >= 6) {
                break;
            }
            sleepOneSecond();
            lastMd5 = DownloadFileUtils.md5File(file);
            logger.appendLog("等待一秒后的 java md:{}， time:{}", lastMd5, Integer.valueOf(tryTimes2));
            if (lastMd5.equalsIgnoreCase(coverUrl)) {
                return true;
            }
            tryTimes = tryTimes2;
        }
        // When every attempt fails, the last computed hash is passed to the logger's stream-track
        // report together with the task.
        logger.reportStreamTrack(rInfo, lastMd5, downloadTask);
        return false;
    }

    /**
     * Restores the interrupt flag instead of dropping it. Once the flag is set, later Thread.sleep
     * calls throw at once, so the remaining retries run without waiting.
     */
    private static void sleepOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
