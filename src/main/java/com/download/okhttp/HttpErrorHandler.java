/*
 * Turns HTTP failures seen during a download into task state changes, often followed by an
 * IOException that aborts the current request. Depending on the case, the task is resubmitted,
 * redirected to a mirror, reported to the dispatcher, or sent through a retried HEAD request.
 */
package com.download.okhttp;

import com.download.DownloadManager2;
import com.download.DownloadStatusListener;
import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.kidnaps.KidnapException;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.download.okhttp.task.HeadDownloadTask;

import java.io.IOException;

import okhttp3.Response;

/**
 * Handles HTTP error responses.
 */
public class HttpErrorHandler {

    /**
     * Handle 412 Precondition Failed response
     * Clears the etag, cancels the task and adds it to the download queue again
     */
    public static void handle412Response(DownloadTask info, DownloadLogger logger) throws IOException {
        if (info == null) {
            return;
        }
        // The ETag is cleared before resubmitting, so the new request starts from an empty ETag.
        // The IOException then ends handling of the old response after the task is already queued
        // again.
        info.setETag("");
        logger.appendLog("服务端返回412, 清空etag, 删除下载文件 {}, 取消下载. 重新添加到下载队列", info.isFileAndObbsExistWithoutCheck());
        info.cancelRequest();
        OkHttpDownloadRequestHelper.INSTANCE.request(info);
        throw new IOException("http code 412");
    }

    /**
     * Handle an HTTP error code
     */
    public static void handleHttpError(int code, DownloadTask info) throws IOException {
        if (info != null) {
            // A null task returns quietly without throwing; otherwise the mirror redirect is
            // applied before the exception is thrown.
            KidnapHelper.redirectToMirror(info);
            throw new IOException("http code " + code);
        }
    }

    /**
     * Handle Err-Code header values 10 and 9
     */
    public static void handleErrorCode(Response response, DownloadTask info) throws IOException {
        if (response != null && info != null) {
            String errCode = response.header("Err-Code");
            // Only Err-Code 10 or 9 is acted on, and nothing is thrown. Status 407 goes to the
            // dispatcher when one exists; otherwise the task gets status 20 directly.
            if ("10".equals(errCode) || "9".equals(errCode)) {
                DownloadStatusListener listener = DownloadManager2.getInstance().getDispatcher();
                if (listener != null) {
                    listener.onStatusChanged(407, info);
                } else {
                    info.setStatus(20);
                }
            }
        }
    }

    /**
     * Handle kidnap-suspected response
     */
    public static void handleKidnapResponse(DownloadTask info, int code, HeadDownloadTask headTask) throws IOException {
        if (info == null) {
            return;
        }
        // Does nothing unless DnsKidnapTuner says the host should be tuned. The HEAD request is
        // then retried, and KidnapException is thrown whatever that retry's outcome.
        if (!DnsKidnapTuner.shouldTuneHost(info)) {
            return;
        }
        if (headTask != null) {
            headTask.makeRequestWithRetries();
        }
        throw new KidnapException("http code " + code);
    }
}
