/*
 * Ends the task for an unmounted OBB or a failed file creation. After the inherited storage
 * permission check, it logs the message, sets status 7 and reports the error, with no retry.
 */
package com.download.okhttp.retry.storage;

import com.download.DownloadTask;
import com.download.exception.FileCreateFailureException;
import com.download.exception.ObbNotMountedException;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;

public class FileCreateErrorHandler extends StorageErrorHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return throwable instanceof ObbNotMountedException
                || throwable instanceof FileCreateFailureException;
    }

    @Override
    protected boolean handleStorageError(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        logger.appendLog("文件出错 {}", throwable.getMessage());
        requestInfo.setStatus(7, true);
        logger.reportError(requestInfo, throwable);
        return true;
    }
}
