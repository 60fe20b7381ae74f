/*
 * Retries once when the stack trace reports a missing file, and gives up on the second occurrence.
 */
package com.download.okhttp.retry.storage;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;

public class MissingFileHandler extends StorageErrorHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return errorMsg.contains("No such file or directory");
    }

    @Override
    protected boolean handleStorageError(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        // The flag toggles: the first miss sets it and retries; the second miss clears it, sets
        // status 7 and reports, so a third miss would retry again.
        if (requestInfo.getOption("download.file.missing.retry", false) == false) {
            logger.appendLog("正在下载的文件丢失, 取消当前下载任务, 重新添加下载队列\n {}", throwable);
            requestInfo.putOption("download.file.missing.retry", true);
            retryTask(requestInfo);
            return true;
        }
        requestInfo.putOption("download.file.missing.retry", false);
        logger.appendLog("正在下载的文件丢失, 重新下载后还是丢失");
        requestInfo.setStatus(7, true);
        logger.reportError(requestInfo, throwable);
        return true;
    }
}
