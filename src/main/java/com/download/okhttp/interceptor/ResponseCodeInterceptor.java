/*
 * Sends the request, logs socket details and any unsuccessful response through the DownloadLogger
 * tag, then maps certain status codes to HttpErrorHandler calls or to an exception. The
 * DownloadTask is read from the untyped request tag and the HeadDownloadTask from a typed tag, the
 * latter used only for 301/302 handling. When no branch throws, the response goes back up the
 * chain as built here.
 */
package com.download.okhttp.interceptor;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_PRECON_FAILED;
import static java.net.HttpURLConnection.HTTP_PROXY_AUTH;

import com.download.DownloadTask;
import com.download.exception.ServerFileNotFoundException;
import com.download.log.DownloadLogger;
import com.download.okhttp.HttpErrorHandler;
import com.download.okhttp.task.HeadDownloadTask;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求响应码相关的拦截器
 *
 */

public class ResponseCodeInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response;
    // The logger is used without a null check, so requests routed through this interceptor need a
    // DownloadLogger tag.
    DownloadLogger logger = request.tag(DownloadLogger.class);
    DownloadTask task = (DownloadTask) request.tag();
    HeadDownloadTask headTask = request.tag(HeadDownloadTask.class);
    try {
      // logSocketInfo receives the builder before build, so anything it sets on it is part of the
      // returned response.
      Response.Builder builder = chain.proceed(request).newBuilder();
      logger.logSocketInfo(chain, builder);
      response = builder.build();
    } catch (IOException e) {
      logger.logProtocolError(chain, e);
      throw e;
    }
    if (!response.isSuccessful()) {
      logger.logUnsuccessfulResponse(task, chain, response);
    }

    int responseCode = response.code();
    // Branch order matters: 412 first, then every code of 500 or above, then 404, 407, and
    // 302/301. For example, 503 is reported and passed to handleHttpError, while 404 records the
    // headers and always throws ServerFileNotFoundException.
    if(responseCode == HTTP_PRECON_FAILED) {
      //服务器文件已变化
      logger.reportRequestFailure(task, response, request, null);
      HttpErrorHandler.handle412Response(task, logger);
    } else if (responseCode >= 500) {
      logger.reportRequestFailure(task, response, request, null);
      HttpErrorHandler.handleHttpError(responseCode, task);
    } else if (responseCode == HTTP_NOT_FOUND) {
      //http 404 not found
      DownloadLogger.reportResponseHeaders(task, response);
      throw new ServerFileNotFoundException(request.url().toString());
    } else if (responseCode == HTTP_PROXY_AUTH) {
      //Proxy-Authenticate
      HttpErrorHandler.handleErrorCode(response, task);
    } else if (responseCode == HTTP_MOVED_TEMP || responseCode == HTTP_MOVED_PERM){
      //重定向劫持
      HttpErrorHandler.handleKidnapResponse(task, responseCode, headTask);
    }
    return response;
  }
}
