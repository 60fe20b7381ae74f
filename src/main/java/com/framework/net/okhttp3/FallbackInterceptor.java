/*
 * For requests tagged with a RequestConfig, turns a call that throws into a built response when
 * one of the config's ErrorMapper entries supplies a body. Mappers are asked in list order and the
 * first non-empty body wins. With no mapper, or no body from any of them, the original exception
 * is rethrown.
 */
package com.framework.net.okhttp3;

import android.text.TextUtils;

import app.loader.ErrorMapper;

import com.framework.net.NetErrorCode;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 主要用来做rpc兜底请求用
 *
 */
public class FallbackInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final RequestConfig config = request.tag(RequestConfig.class);
        // Untagged requests skip the fallback entirely.
        if (config == null) {
            return chain.proceed(request);
        }
        try {
            return chain.proceed(chain.request());
        } catch (Exception e) {
            List<ErrorMapper> handlers = config.getHandlers();
            if (handlers != null && handlers.size() > 0) {
                for (ErrorMapper errorMapper : handlers) {
                    String body = errorMapper.mapError(e);
                    if (!TextUtils.isEmpty(body)) {
                        // The built response uses status 100 from NetErrorCode, HTTP/1.1, an empty
                        // message and a text/plain body.
                        return new Response.Builder()
                                .request(request)
                                .protocol(Protocol.HTTP_1_1)
                                .message("")
                                .code(NetErrorCode.CODE_SUCCESS)
                                .body(ResponseBody.create(MediaType.parse("text/plain"), body))
                                .build();
                    }
                }
            }
            throw e;
        }
    }
}
