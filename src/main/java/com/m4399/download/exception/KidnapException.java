/*
 * Retry-type download exception for hijacked files; it carries the task and message unchanged.
 */
package com.m4399.download.exception;

import com.m4399.download.model.DownloadModel;

/**
 * 当文件被劫持的时候，抛出该异常
 */
public class KidnapException extends DownloadRetryException {

    public KidnapException(DownloadModel task, String msg) {
        super(task, msg);
    }
}
