/*
 * Base for file-system handlers: before a subclass's handleStorageError runs,
 * handleStorageUnavailable checks the write-external-storage permission. If the permission is
 * missing, it sets status 7 and reports the error. A subclass therefore only sees errors raised
 * while the app still holds that permission.
 */
package com.download.okhttp.retry.storage;

import android.Manifest;
import android.content.Context;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.retry.RetryHandler;
import com.download.okhttp.task.BaseDownloadTask;
import com.framework.utils.AppContextHolder;

public abstract class StorageErrorHandler extends RetryHandler {

    @Override
    protected boolean handleFailure(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        if (handleStorageUnavailable(task, requestInfo, logger, throwable)) {
            return true;
        }
        return handleStorageError(task, requestInfo, logger, throwable);
    }

    protected abstract boolean handleStorageError(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable);

    protected boolean handleStorageUnavailable(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        Context appContext = AppContextHolder.getContext();

        // Returning true here stops handleFailure before the subclass logic runs.
        if (!hasStoragePermission()) {
            requestInfo.setStatus(7, true);
            logger.reportError(requestInfo, throwable);
            return true;
        }
        return false;
    }

    public static boolean hasStoragePermission() {
        // Zero is PackageManager.PERMISSION_GRANTED.
        return android.support.v4.content.ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
    }
}
