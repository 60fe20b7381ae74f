/*
 * Installs from a zip archive that holds an APK and optional obb files. prepare resets progress,
 * sets status 14 and reads the manifest. If the manifest has both a size and a copy path, its
 * unzip size becomes the new total and the archive is extracted. Otherwise canContinue is cleared
 * with status 16, so the install step is skipped. extractApk writes .obb entries under the
 * manifest's copy path and all other entries under a temp folder next to the archive, tracking
 * byte progress as it goes, and then points the task at the extracted APK. This prepare does not
 * call super.prepare, so no patch merge runs.
 */
package com.download.install.archive;

import android.text.TextUtils;

import com.download.DownloadTask;
import com.download.install.PatchInstaller;
import com.framework.helpers.ZipExtractor;

import logging.core.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractInstaller extends PatchInstaller {
    /**
     * Holds the last extracted entry whose path ends in ".apk", and stays null until one is found.
     */
    private String apkPath;

    public ZipExtractInstaller(DownloadTask task) {
        super(task);
    }

    @Override
    protected String getApkPath() {
        return apkPath;
    }

    @Override
    protected void prepare() {
        // 走到这里需要重设下进度
        task.setDownloadedBytes(0L);
        handleStatus(14);
        PatchManifest manifest = ManifestReader.readManifest(task.getSavePath());
        // isEmpty is true when the unzip size is 0 or the copy path is empty, and either case
        // aborts the install.
        if (manifest != null && !manifest.isEmpty()) {
            task.setTotalBytes(manifest.getUnzipSize());
            extractApk(manifest);
        } else {
            // With canContinue false, the worker returns before installing, saving the task or
            // calling finish.
            canContinue = false;
            handleStatus(16);
        }
    }

    @Override
    protected void handleStatus(Integer retCode) {
        switch (retCode) {
            // These statuses are only set here, not saved to the database.
            case 14:
            case 15:
            case 16:
                task.setStatus(retCode);
                break;
            case 4: {
                task.setStatus(retCode);
                break;
            }
            default:
                super.handleStatus(retCode);
                break;
        }
    }

    private void extractApk(PatchManifest manifest) {
        long unzipSize = manifest.getUnzipSize();
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[4096];
        int readLen = 0;
        long readSize = 0;
        String apkPath = task.getSavePath();
        String apkDir = new File(apkPath).getParent();
        // For example, an archive at "/d/x.zip" extracts its non-obb entries under "/d/temp".
        String tempDir = apkDir + File.separator + "temp";
        handleStatus(15);
        try {
            FileInputStream fis = new FileInputStream(apkPath);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String fileName = "";
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                if (ZipExtractor.isUnsafeEntry(entryName)) {
                    continue;
                }
                if (entryName.endsWith(".obb")) {
                    // The entry name is appended as is, so any subfolders inside the archive are
                    // kept under the target folder.
                    fileName = manifest.getCopyPath() + File.separator + entryName;
                } else {
                    fileName = tempDir + File.separator + entryName;
                }

                if (fileName.endsWith(".apk")) {
                    // If several entries end in ".apk", the last one extracted wins.
                    this.apkPath = fileName;
                }
                int index = fileName.lastIndexOf(File.separator);
                String dir = fileName.substring(0, index);
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    // Creates the entry's parent folders, which a new target folder or a nested
                    // entry may need.
                    dirFile.mkdirs();
                }

                File file = new File(fileName);
                if (file.exists()) {
                    // An existing file at the target is replaced.
                    file.delete();
                }

                bos = new BufferedOutputStream(new FileOutputStream(file));

                while ((readLen = zis.read(buffer, 0, 4096)) != -1) {
                    bos.write(buffer, 0, readLen);
                    // Progress is capped at the manifest size but can overshoot by one chunk
                    // before the cap applies. With unzipSize 10000 and 4096-byte reads, progress
                    // goes 4096, 8192, 12288 and then 10000.
                    if (readSize >= unzipSize) {
                        readSize = unzipSize;
                    } else {
                        readSize += readLen;
                    }
                    task.setDownloadedBytes(readSize);
                }

                bos.flush();

                // Each entry's stream is closed here, and the finally block closes the last stream
                // a second time.
                bos.close();
            }
            // If no APK entry was found, the save path still points at the archive.
            if (!TextUtils.isEmpty(this.apkPath)) {
                // 将写在apk文件中的信息写在本地任务中
                task.setSavePath(this.apkPath);
                task.setMimeType("application/vnd.android.package-archive");
            }
            // Sets status 17 when the root install will follow and 4 otherwise.
            handleStatus(useRoot ? 17 : 4);

        } catch (IOException e) {
            Logger.error(e);
            // An I/O failure stops the install with status 16.
            canContinue = false;
            handleStatus(16);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
    }

}
