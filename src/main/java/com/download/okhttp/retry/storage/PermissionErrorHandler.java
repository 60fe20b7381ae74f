/*
 * Handles permission-denied file errors, found in the stack text or as a PermissionDenyException,
 * with one retry.
 */
package com.download.okhttp.retry.storage;

import com.download.DownloadTask;
import com.download.exception.PermissionDenyException;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;

public class PermissionErrorHandler extends StorageErrorHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return errorMsg.contains("EACCES (Permission denied)") || throwable instanceof PermissionDenyException;
    }

    @Override
    protected boolean handleStorageError(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        logger.appendLog("文件路径 {} ," +
                "权限出错 {}", requestInfo.getSavePath(), throwable.getMessage());
        // The flag is set before the first retry and never cleared here, so every later permission
        // error on this task sets status 7 and reports instead of retrying.
        Boolean hadFailed = requestInfo.getOption("download.file.permission.deny", Boolean.FALSE);
        if (hadFailed) {
            logger.appendLog("已切换下载路径仍然没有权限, 不在重试");
            requestInfo.setStatus(7, true);
            logger.reportError(requestInfo, throwable);
            return true;
        }
        requestInfo.putOption("download.file.permission.deny", true);

        logger.appendLog(" 取消当前下载任务, 重新添加下载队列\n {}", throwable);
        retryTask(requestInfo);
        return true;
    }
}
