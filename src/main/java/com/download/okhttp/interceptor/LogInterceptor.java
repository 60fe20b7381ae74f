/*
 * Logs request and response headers plus elapsed time through a DownloadLogger carried as a typed
 * request tag; requests without that tag pass through unlogged. The request is logged before
 * proceeding. Afterwards either the response line with its duration is logged, or the IOException
 * text is logged and the exception rethrown, so callers still see the failure.
 */
package com.download.okhttp.interceptor;

import com.download.log.DownloadLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 日志拦截器
 *
 */

public class LogInterceptor implements Interceptor {
  /**
   * Builds one "Name: value" line per header, each ending in CRLF, and masks the Auth-Token value
   * as *** using a case-insensitive name match. An empty header set gives an empty string.
   */
  private String formatHeaders(Headers headers) {
    String header = "";
    for (int i = 0;i < headers.size();i++) {
      String value = headers.value(i);
      // 不记录令牌明文
      if ("Auth-Token".equalsIgnoreCase(headers.name(i))) {
        value = "***";
      }
      header += headers.name(i) + ": " + value;
      header += "\r\n";
    }
    return header;
  }
  @Override
  public Response intercept(Chain chain) throws IOException {
    //log request header;
    Request request = chain.request();
    DownloadLogger logger = request.tag(DownloadLogger.class);
    if(logger == null) {
      return chain.proceed(request);
    }
    Connection connection = chain.connection();
    // The protocol stays empty when the chain has no connection, as happens for an application
    // interceptor; when present it is prefixed with a space to fit the log format.
    String protocol = "";
    if(connection != null) {
      protocol = " " + connection.protocol();
    }
    logger.logWithTag("requestHeader","Request \nurl={} \nprotocol={} \nHeader \n{}END Request\n",request.url(),protocol,formatHeaders(request.headers()));
    long startNs = System.nanoTime();
    Response response;
    try {
      response = chain.proceed(request);
    } catch (IOException e) {
      logger.appendLog("HTTP FAILED: " + e);
      throw e;
    }

    // The time covers the rest of the chain, from just before proceed until the response comes
    // back.
    long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
    String responseMsg = response.message();
    logger.logWithTag("responseHeader","Response code={},message={},tookMs={}\nHeader\n{}END Response\n",response.code(),responseMsg,tookMs,formatHeaders(response.headers()));

    return response;
  }
}
