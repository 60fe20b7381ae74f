/*
 * An IOException that carries the DownloadResponseHandler that raised it. Code that catches it
 * during a download can then reach that handler through getResponseHandler.
 */
package com.m4399.download.exception;

import com.m4399.download.response.DownloadResponseHandler;

import java.io.IOException;

public class DownloadRetryException extends IOException {

    private DownloadResponseHandler mResponseHandler;

    public DownloadRetryException(DownloadResponseHandler responseHandler, String message) {
        super(message);
        mResponseHandler = responseHandler;
    }

    /**
     * 返回抛出异常的DownloadResponseHandler
     *
     * @return DownloadResponseHandler
     */
    public DownloadResponseHandler getResponseHandler() {
        return mResponseHandler;
    }
}
