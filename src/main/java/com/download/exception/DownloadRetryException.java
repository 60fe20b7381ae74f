/*
 * IOException that carries the ResponseHandler involved, so code catching a retry failure can
 * reach that handler.
 */
package com.download.exception;

import com.download.handler.ResponseHandler;

import java.io.IOException;

public class DownloadRetryException extends IOException {
  private ResponseHandler mResponseHandler;

  public DownloadRetryException(ResponseHandler responseHandler, String message) {
    super(message);
    mResponseHandler = responseHandler;
  }

  public ResponseHandler getResponseHandler() {
    return mResponseHandler;
  }
}
