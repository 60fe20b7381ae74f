/*
 * Stops the task with status 9 when the stack trace reports a full device, logging storage info
 * and reporting the error without retrying. It overrides both methods of PermissionErrorHandler,
 * so only the storage permission check inherited from StorageErrorHandler still runs first.
 */
package com.download.okhttp.retry.storage;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;
import com.download.util.DownloadFileUtils;

public class NoSpaceErrorHandler extends PermissionErrorHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return errorMsg.contains("No space left on device");
    }

    @Override
    protected boolean handleStorageError(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        logger.appendLog("当前存储空间不足,不再重试 \n{}", throwable);
        logger.appendLog(DownloadFileUtils.getStorageInfo());
        requestInfo.setStatus(9, true);
        logger.reportError(requestInfo, throwable);
        return true;

    }
}
