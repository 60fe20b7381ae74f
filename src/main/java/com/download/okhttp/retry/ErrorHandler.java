package com.download.okhttp.retry;

import com.download.okhttp.task.BaseDownloadTask;

/**
 *
 * error 处理器
 */
public interface ErrorHandler {
    //错误消息，为异常的堆栈字符串
    boolean handle(BaseDownloadTask baseDownloadTask, Throwable throwable, String errorMsg);

}
