/*
 * Reacts to a KidnapException by redirecting the task to a mirror once and retrying.
 */
package com.download.okhttp.retry;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.kidnaps.KidnapException;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.download.okhttp.kidnaps.MD5InvalidChecker;
import com.download.okhttp.task.BaseDownloadTask;

public class KidnapErrorHandler extends RetryHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return throwable instanceof KidnapException;
    }

    @Override
    protected boolean handleFailure(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        KidnapException kidnapThrowable = (KidnapException) throwable;
        // An MD5 error that MD5InvalidChecker accepts counts as handled here, with no redirect or
        // retry.
        if (kidnapThrowable.type == KidnapException.TYPE.MD5_ERROR &&
                MD5InvalidChecker.INSTANCE.md5ValueCheck(task)) {
            return true;
        }
        // The flag allows one redirect per task; a second kidnap returns false, so dispatch tries
        // the remaining handlers.
        if (Boolean.TRUE.equals(requestInfo.getOption("download.task.had.kidnap.handled", false))) {
            return false;
        }
        logger.appendLog("下载被劫持, 切换到Https域名");
        KidnapHelper.redirectToMirror(requestInfo);
        requestInfo.putOption("download.task.had.kidnap.handled", true);
        retryTask(requestInfo);
        return true;
    }
}
