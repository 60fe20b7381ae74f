/*
 * Rebuilds each outgoing request with extra headers and passes the rebuilt request down the OkHttp
 * chain. Most of those headers come from the DownloadTask stored as the request's untyped tag,
 * chosen by the request method and by task extras. The global HTTP agent supplies the user agent.
 * The one-shot test header is cleared from the task once it has been added.
 */
package com.download.okhttp.interceptor;

import android.text.TextUtils;

import com.download.DownloadTask;

import java.io.IOException;

import app.core.ServiceRegistry;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 增加请求头
 *
 */

public class HeaderInterceptor implements Interceptor {

  private static final String HEAD_METHOD = "HEAD";

  /**
   * 添加测试服调试使用的header
   * @param builder Request.Builder
   * @param task 任务
   */
  private void addTestHeader(Request.Builder builder,DownloadTask task) {
    // Returns without change when either argument is null.
    if(builder == null || task == null) {
      return;
    }
    String epol = (String) task.getExtra("download.test.head.key");
    if(!TextUtils.isEmpty(epol)){
      builder.addHeader("epol", epol);
      // Overwriting the extra with an empty string makes the header go out only once: the next
      // request for the same task finds it empty and skips it.
      task.putExtra("download.test.head.key", "");
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // add request header
    DownloadTask task = (DownloadTask) request.tag();
    // newBuilder starts from the original headers, and addHeader appends rather than replaces, so
    // a name the caller already set ends up with two values.
    Request.Builder newRequestBuilder = request.newBuilder();
    newRequestBuilder.addHeader("Accept-Charset", "UTF-8");
    if(HEAD_METHOD.equals(request.method())) {
      //对 HEAD方法添加CLOSE头部
      newRequestBuilder.addHeader("Connection","close");
    }
    // 设置token验证下载
    String authToken = (String) task.getExtra("extra.download.auth");
    if(!TextUtils.isEmpty(authToken)) {
      newRequestBuilder.addHeader("Auth-Token",authToken);
    }
    //只有HEAD请求才添加 If-Match，否则移除
    String etag = task.getEtag();
    // If-Match with the stored ETag is sent only on HEAD requests. For any other method, or when
    // no ETag is stored, any If-Match carried by the original request is stripped.
    if (!TextUtils.isEmpty(etag) && HEAD_METHOD.equals(request.method())) {
      newRequestBuilder.addHeader("If-Match", etag);
    } else {
      newRequestBuilder.removeHeader("If-Match");
    }


    // The user agent comes from the global service registry rather than from the task, so every
    // download request shares it.
    String userAgent = ServiceRegistry.getInstance().getHttpAgent().getUserAgent();
    if(!TextUtils.isEmpty(userAgent)) {
      newRequestBuilder.addHeader("User-Agent",userAgent);
    }
    addTestHeader(newRequestBuilder,task);
    request = newRequestBuilder.build();

    return chain.proceed(request);
  }
}
