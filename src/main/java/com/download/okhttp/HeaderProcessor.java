/*
 * Copies data from a HEAD response into a DownloadTask: ETag and temporary file name, total
 * length, the Via header and the content type. Each method returns without changes when an
 * argument it uses is null. updateEtagAndFileName gives temporary files the download extension,
 * which DownloadFileHelper.resetDownloadFileName later looks for when renaming the finished file.
 */
package com.download.okhttp;

import android.text.TextUtils;

import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.HeadDownloadTask;
import com.download.util.DownloadFileUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.Headers;

/**
 * Handles HEAD request header processing
 */
public class HeaderProcessor {

    /**
     * Update etag and file name based on head response
     * @param downloadTask the head download task
     * @param headResponse the head response info
     * @param info the download task info
     */
    public static void updateEtagAndFileName(HeadDownloadTask downloadTask, HeadResponseInfo headResponse, DownloadTask info) {
        if (headResponse == null || downloadTask == null) {
            return;
        }
        if (info == null) {
            return;
        }

        String filePath = info.getSavePath();
        // A source -1 task that already has a save path keeps both the path and its ETag
        // untouched.
        if (!TextUtils.isEmpty(filePath) && -1 == info.getSource()) {
            return;
        }

        String currentEtag = info.getEtag();
        String newEtag = headResponse.getHeaders().get("ETag");
        DownloadLogger logger = downloadTask.getLogger();
        logger.appendLog("Head currentEtag={}, etag={},fileName={}", currentEtag, newEtag, filePath);

        // File and progress are kept when the server sent no ETag or the same one and the file
        // still exists. Otherwise progress is reset to 0.
        if ((TextUtils.isEmpty(newEtag) || newEtag.equals(currentEtag)) && !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            return;
        }

        info.setCurrentBytes(0L);

        String fileNameBase = newEtag;
        if (!TextUtils.isEmpty(newEtag)) {
            info.setETag(newEtag);
            // Strips characters outside letters, digits, dash, space, dot and underscore, e.g. a
            // quoted ETag "5f3a-1b" becomes 5f3a-1b. When no ETag was sent, the raw empty or null
            // value is used as the base name.
            fileNameBase = newEtag.replaceAll("[^a-zA-Z0-9- ._]", "");
        }

        // An existing path is kept when the reset-file-name extra is false, even though progress
        // was already reset above.
        if (!TextUtils.isEmpty(filePath) && !info.<Boolean>getExtraOrDefault("download.task.reset.file.name.if.need", true).booleanValue()) {
            logger.appendLog("文件名存在 " + filePath + ", RESET_FILE_NAME:false", new Object[0]);
            return;
        }

        // The new name is made unique within the task directory and gets the download extension.
        info.setSavePath(DownloadFileUtils.buildUniqueFilePath(DownloadTaskDbUtil.getTaskFile(info).getAbsolutePath(), fileNameBase, "download"));
    }

    /**
     * Update file length from head response
     */
    public static void updateFileLength(HeadDownloadTask downloadTask, HeadResponseInfo headResponse, DownloadTask info) {
        if (headResponse == null || downloadTask == null) {
            return;
        }
        if (info == null) {
            return;
        }

        // The HEAD length replaces the stored total when none is known yet or the source is -1.
        boolean isOne = info.getSource() == -1;
        long length = headResponse.getTotalLength();
        long totalBytes = info.getTotalBytesValue();
        if (totalBytes == 0 || isOne) {
            info.setTotalBytes(length);
            return;
        }

        // Otherwise the stored total wins. A differing length is only reported, and not when a ppk
        // model is set or the response looked kidnapped.
        if (totalBytes != length && info.getPpkModel() == null && !headResponse.isKidnapped()) {
            downloadTask.getLogger().reportTotalMismatch(info, length, headResponse);
        }
    }

    /**
     * Save via header
     */
    public static void saveViaHeader(HeadResponseInfo headResponse, DownloadTask info) {
        if (headResponse == null) {
            return;
        }
        if (info == null) {
            return;
        }
        Headers headers = headResponse.getHeaders();
        if (headers == null) {
            return;
        }
        // Stores the Via header under the via extra, or null when the header is absent.
        info.putExtra("download.request.header.via", headers.get("Via"));
    }

    /**
     * Save content type
     */
    public static void saveContentType(HeadResponseInfo headResponse, DownloadTask info) {
        if (headResponse == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // An already known MIME type is never overwritten.
        if (!TextUtils.isEmpty(info.getMimeType())) {
            return;
        }
        String contentType = headResponse.getHeaders().get("Content-Type");
        if (contentType != null) {
            // Parameters after ';' are dropped and the value is trimmed and lowercased, e.g.
            // Application/Zip; charset=UTF-8 becomes application/zip.
            String lowerCase = contentType.trim().toLowerCase(Locale.ENGLISH);
            int indexOf = lowerCase.indexOf(';');
            if (indexOf != -1) {
                lowerCase = lowerCase.substring(0, indexOf);
            }
            info.setMimeType(lowerCase);
        }
    }
}
