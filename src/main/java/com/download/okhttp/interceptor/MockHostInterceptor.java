package com.download.okhttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;

import logging.core.Logger;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Mock Host 拦截器
 *
 */

public class MockHostInterceptor implements Interceptor {
  /**
   * Static fields are shared by every client; mocking turns on only when both host strings are
   * non-empty.
   */
  public static int mockPort = 0;
  public static String mockHost = null;
  public static String mockHosts = null;
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl httpUrl = request.url();
    String requestHost = httpUrl.host();
    // The request host must appear in mockHosts as a whole entry, not as part of a longer host
    // such as "cdn.a.com" for "a.com".
    boolean toMock = !TextUtils.isEmpty(mockHost)
        && !TextUtils.isEmpty(mockHosts)
        && Arrays.asList(mockHosts.split("[^\\w.-]+")).contains(requestHost);
    //如果mockhost和mockhosts 都不为空 并且mockhosts中包含当前连接url的host则设置新的host
    if(toMock) {
      HttpUrl newHttpUrl = httpUrl.newBuilder().host(mockHost)
          .port(mockPort > 0 ? mockPort : httpUrl.port()).build();
      Logger.info("mock url from %s to %s ",httpUrl,newHttpUrl);
      return chain.proceed(request.newBuilder().url(newHttpUrl).build());
    }
    return chain.proceed(request);
  }
}
