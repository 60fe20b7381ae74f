/*
 * Template for error handlers: handle filters with matches, then passes the task's request info
 * and logger to handleFailure. A true result tells the dispatcher the error is consumed; false
 * lets it try the next handler. Subclasses act on the request through retryTask or cancelTask.
 */
package com.download.okhttp.retry;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.download.okhttp.retry2.RetryPolicy;
import com.download.okhttp.task.BaseDownloadTask;

/**
 * 处理器基类
 */

public abstract class RetryHandler implements ErrorHandler {

    @Override
    public boolean handle(BaseDownloadTask task, Throwable throwable, String errorMsg) {

        if (!matches(throwable, errorMsg)) {
            return false;
        }
        DownloadLogger logger = task.getLogger();
        DownloadTask requestInfo = task.getRequestInfo();
        return handleFailure(task, requestInfo, logger, throwable);
    }

    protected abstract boolean handleFailure(BaseDownloadTask task,
                                             DownloadTask requestInfo,
                                             DownloadLogger logger, Throwable throwable);

    protected abstract boolean matches(Throwable throwable, String errorMsg);


    protected void cancelTask(DownloadTask requestInfo) {
        requestInfo.cancelRequest();
        requestInfo.setStatus(7, true);
    }

    /**
     * RetryPolicy decides the outcome; either way the current request is cancelled first, and when
     * retries are refused the task gets status 7 instead of a new request.
     */
    protected void retryTask(DownloadTask requestInfo) {
        if (RetryPolicy.INSTANCE.shouldRetry(requestInfo)) {
            requestInfo.cancelRequest();
            OkHttpDownloadRequestHelper.INSTANCE.request(requestInfo);
        } else {
            requestInfo.cancelRequest();
            requestInfo.setStatus(7);
        }
    }


}
