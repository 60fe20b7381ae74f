/*
 * Process-wide sender that validates a request, then adapts a BaseHttpRequest to a
 * StringResponseHandler. It passes that handler to requestWithDefaultAgent along with the
 * request's headers and auth type. The adapter forwards start and retry questions straight
 * through, and turns parse or transport errors into a logged failure report plus onFailure. JSON
 * successes are marked before onSuccess is called.
 */
package com.framework.net;

import android.text.TextUtils;

import com.framework.utils.HostIpUtils;

import java.util.Map;

import logging.core.Logger;

import org.json.JSONObject;

public class HttpManager extends BaseHttpRequestHelper {
    private static HttpManager instance;

    @Override
    protected void initConfig() {
    }

    public static HttpManager getInstance() {
        // The lock covers the null check, so concurrent first calls create only one instance.
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    /**
     * 发送网络请求
     *
     * @param url     http请求地址
     * @param params  Key-value
     * @param method  请求方式
     * @param request 返回回调器
     */
    public RequestHandle sendRequest(
            String url,
            Map<String, Object> params,
            int method,
            final BaseHttpRequest request) {
        // Both checks throw before any callback runs, so onBefore is never called for a rejected
        // request.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Illegal URL,should not be empty");
        }
        if (request == null) {
            throw new IllegalArgumentException("Illegal HttpResponseListener,should not be null");
        }
        return requestWithDefaultAgent(method, url,
                params, new StringResponseHandler() {

                    @Override
                    public void onStart() {
                        request.onBefore();
                    }

                    @Override
                    public boolean shouldRetry(int retryNumber,
                                               Map<String, String> headers, long progress) {
                        // Lets the caller's BaseHttpRequest decide; its default always answers
                        // true.
                        return request.shouldRetry(retryNumber, headers, progress);
                    }

                    @Override
                    public void onParseError(int statusCode, Map<String, String> headers, String responseString, Throwable error) {
                        Logger.debug("status = %d", statusCode);
                        Logger.debug("responseString = %s", responseString);
                        Logger.debug("error = %s", error);
                        Logger.debug("headers = null");

                        // Builds a multi-line report of the url, the resolved host IP, status,
                        // body, error and headers, and logs it at info level.
                        StringBuilder sb = new StringBuilder();
                        sb.append("接口请求失败了:").append("\n");
                        sb.append("请求地址:").append(url).append("\n");
                        sb.append("请求IP:").append(HostIpUtils.getHostIp(url)).append("\n");
                        sb.append("失败详细信息:").append("\n");
                        sb.append("status=").append(statusCode).append("\n");
                        sb.append("responseString=").append(responseString).append("\n");
                        sb.append("error=").append(error).append("\n");
                        sb.append("header=");

                        // Headers may be null, so the text null is written instead of calling
                        // toString.
                        if (null == headers) {
                            sb.append("null");
                        } else {
                            sb.append(headers.toString());
                        }

                        Logger.info(sb.toString());
                        // For every parse or transport failure, the body is passed as null and the
                        // error step as 1.
                        request.onFailure(error, statusCode,
                                null, 1, headers);
                    }

                    @Override
                    public void onJsonSuccess(int statusCode, Map<String, String> headers,
                                              JSONObject response) {
                        // Kind code 1 and the HttpRequest kind are set before onSuccess, so the
                        // request's getters already report them inside that callback.
                        HttpResponseDataKind dataKind = HttpResponseDataKind.HttpRequest;
                        request.setKindCode(1);
                        request.setDataKind(dataKind);
                        // true marks the response as a JSON data flow.
                        request.onSuccess(response, headers, true);
                    }

                    @Override
                    public void onProgress(long transferredBytes, long totalSize) {

                    }
                }, request.getHeaders(), false, request.getAuthType());
    }

}
