/*
 * Sends HTTP requests through the request methods inherited from BaseHttpRequestHelper and adapts
 * each StringResponseHandler callback onto a BaseHttpRequest listener. request is the full path.
 * For force-HTTPS listeners it first offers a cached copy keyed by the listener's URL, then
 * fetches from the network and saves good responses back to HttpCache. It also tells the listener
 * whether the network body differs from the cached one. On failure it logs, may retry once on
 * another host from the server host manager, maps some exceptions to negative status codes and
 * reports the outcome. requestSimple and requestWithTimeout are lighter paths with no cache and no
 * host switch. The listener's data kind, kind code and debug-log flag are the state these
 * callbacks share across the cache read, the network reply and any retry.
 */
package com.framework.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.utils.HostIpUtils;
import com.framework.utils.JsonUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import http.cache.HttpCache;
import net.lanvotro.NetworkUtils;
import app.core.ServiceRegistry;
import app.core.api.StatEvent;
import logging.core.Logger;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHelper extends BaseHttpRequestHelper {
    private static HttpRequestHelper instance;

    /**
     * Creates one shared instance on first use; the class monitor makes concurrent first calls
     * agree on it.
     */
    public static HttpRequestHelper getInstance() {
        synchronized (HttpRequestHelper.class) {
            if (instance == null) {
                instance = new HttpRequestHelper();
            }
        }
        return instance;
    }

    @Override
    protected void initConfig() {
        // Sets the inherited retryCount to 3 for this helper.
        retryCount = 3;
    }

    /**
     * Offers a cached response before the network reply, and only while the listener has received
     * no data. The builder it fills is later compared with the network body in requestNetwork.
     */
    private void loadCache(String url, final StringBuilder builder, final BaseHttpRequest listener) {
        /** 首次请求成功 从 cache中获取 */
        if (listener.getDataKind() == HttpResponseDataKind.NoData) {
            HttpCache.getInstance().fetch(url, new HttpCache.ResultCallback() {
                @Override
                public void onResult(String url, JSONObject json, String content) {
                    /** 当数据请求失败时，json = null */
                    if (json == null) {
                        return;
                    }

                    /** 已经请求成功则配置信息不再处理 */
                    if (listener.getDataKind() != HttpResponseDataKind.NoData) {
                        // The check is repeated inside the callback because the network reply may
                        // already have set the data kind by the time the cache answers, and a
                        // cached copy must not replace it.
                        return;
                    }

                    listener.setGzipEnabled(true);
                    listener.setDataKind(HttpResponseDataKind.Cache);
                    /** 将响应内容体保存到builder中 */
                    builder.append(content);
                    try {
                        /** 回调成功函数 */
                        listener.onSuccess(json, null, true);
                    } catch (Exception e) {
                        // An exception from onSuccess is printed and swallowed, so it does not
                        // propagate into HttpCache.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both arguments are checked before anything is sent: an empty URL or a null listener throws
     * IllegalArgumentException.
     */
    public RequestHandle request(final String url, Map<String, Object> params, int method, final BaseHttpRequest listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Illegal URL,should not be empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal HttpResponseListener,should not be null");
        }

        // Only force-HTTPS listeners read the cache. Others pass a null cacheKey and builder, so
        // the success handler always reports changed as true for them.
        if (listener.isForceHttps()) {
            // The cache key is the listener's own URL, not the url argument, so a retry on another
            // host through request still reads and writes the same cache entry.
            String cacheKey = listener.getUrl();
            StringBuilder builder = new StringBuilder();

            /** 加载缓存 */
            loadCache(cacheKey, builder, listener);

            /** 加载网络数据 */
            return requestNetwork(url, params, method, cacheKey, builder, listener);
        } else {
            return requestNetwork(url, params, method, null, null, listener);
        }
    }

    /**
     * Applies the same argument checks as request, but the call goes straight to
     * requestWithDefaultAgent with no cache read, no cache write and no host switch.
     */
    public RequestHandle requestSimple(final String url, Map<String, Object> params, int method, final BaseHttpRequest listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Illegal URL,should not be empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal HttpResponseListener,should not be null");
        }

        return requestWithDefaultAgent(method, url, params, new StringResponseHandler() {
            @Override
            public void onStart() {
                listener.onBefore();
            }

            @Override
            public boolean shouldRetry(int statusCode, Map<String, String> responseHeaders, long responseTimeMills) {
                return listener.shouldRetry(statusCode, responseHeaders, responseTimeMills);
            }

            @Override
            protected void onJsonSuccess(int statusCode, Map<String, String> responseHeaders, JSONObject json) {
                HttpResponseDataKind kind = HttpResponseDataKind.HttpRequest;
                // Every success here is reported as a fresh network reply, with kind code
                // TYPE_PRIMARY and changed set to true.
                listener.setKindCode(KindValues.TYPE_PRIMARY);
                listener.setDataKind(kind);
                /** 回调 */
                listener.onSuccess(json, responseHeaders, true);
            }

            @Override
            protected void onParseError(int statusCode, Map<String, String> responseHeaders, String responseString, Throwable throwable) {
                // Only an SSL peer verification failure is remapped, to -101; every other failure
                // keeps the status code it arrived with.
                if (throwable instanceof SSLPeerUnverifiedException) {
                    statusCode = -101;
                }
                // The warn lines print fixed text for the response string and headers. logInfo
                // below adds the real headers when they are present.
                Logger.warn("status = %d", statusCode);
                Logger.warn("responseString = %s", " null");
                Logger.warn("error = %s", throwable);
                Logger.warn("headers = null");

                /** 拼接logInfo */
                String logInfo = "接口请求失败了:\n请求地址:" + url + "\n";
                logInfo += "请求IP:" + HostIpUtils.resolveIp(url) + "\n";
                logInfo += "失败详细信息:\n";
                logInfo += "status=" + statusCode;
                logInfo += "\nresponseString= null";
                logInfo += "\nerror=" + throwable;

                if (null == responseHeaders) {
                    logInfo += "\nheader=null";
                } else {
                    logInfo += "\nheader=" + responseHeaders.toString();
                }

                // After this log, the failure goes to the listener with TYPE_PRIMARY as its result
                // type, not the data-kind-based value that requestNetwork computes.
                Logger.tag("HttpRequestHelper").info(logInfo);

                /** 回调 */
                listener.onFailure(throwable, statusCode, null, KindValues.TYPE_PRIMARY, responseHeaders);
            }
        }, listener.getHeaders(), true, listener.getAuthType());
    }

    /**
     * 网络请求数据
     */
    private RequestHandle requestNetwork(final String url, Map<String, Object> params, int method, final String cacheKey, final StringBuilder builder, final BaseHttpRequest listener) {
        // Every callback forwards to the same listener, so its data kind and debug-log flag carry
        // state between the cache read, this reply and any retried request.
        StringResponseHandler callback = new StringResponseHandler() {
            @Override
            public void onStart() {
                listener.onBefore();
            }

            @Override
            public boolean shouldRetry(int statusCode, Map<String, String> responseHeaders, long responseTimeMills) {
                return listener.shouldRetry(statusCode, responseHeaders, responseTimeMills);
            }

            @Override
            public void onJsonSuccess(int statusCode, Map<String, String> responseHeaders, JSONObject json) {
                /** 首次请求成功 */
                HttpResponseDataKind kind = listener.getDataKind();

                HttpResponseDataKind httpRequest = HttpResponseDataKind.HttpRequest;
                listener.setKindCode(KindValues.TYPE_PRIMARY);
                // The kind code stays TYPE_PRIMARY, which is 1, unless a cached copy was delivered
                // first. For example, a prior kind of NoData or HttpRequest gives 1, while Cache
                // gives TYPE_SECONDARY, which is 2.
                if (kind == HttpResponseDataKind.NoData) {
                    listener.setKindCode(KindValues.TYPE_PRIMARY);
                } else if (kind == HttpResponseDataKind.Cache) {
                    listener.setKindCode(KindValues.TYPE_SECONDARY);
                }

                // Setting HttpRequest here is what makes a late cache callback in loadCache ignore
                // its data.
                listener.setDataKind(httpRequest);
                // responseText is the raw body text from the handler. It is both written to the
                // cache and compared with the cached text, so both steps use the exact text
                // received rather than the parsed json.
                String data = responseText;

                if (listener.isForceHttps()) {
                    int code = JsonUtils.getIntValue("code", json);
                    JSONObject baseDictionary = JsonUtils.getJsonObject("result", json);
                    if (null == baseDictionary || baseDictionary.length() == 0) {
                        baseDictionary = null;
                    }

                    boolean bShouldSaveToCache = false;
                    // A body is cached only when its code is 100 and result is a non-empty JSON
                    // object. For example, {"code":100,"result":{}} is not saved, because the
                    // empty result was set to null above.
                    if (baseDictionary != null && code == 100) {
                        bShouldSaveToCache = true;
                    }

                    if (bShouldSaveToCache) {
                        /** 保存到cache中 */
                        HttpCache.getInstance().writeAsync(cacheKey, data);
                    }
                }

                boolean changed = true;
                String cachedData = (builder == null ? null : builder.toString());
                // changed becomes false only when the cached text equals the network text exactly;
                // with no builder or an empty builder it stays true.
                if (cachedData == null || "".equals(cachedData)) {
                    changed = true;
                } else {
                    if (cachedData.length() == data.length() && cachedData.equals(data)) {
                        changed = false;
                    }
                }
                if (listener.isForceHttps()) {
                    if (!changed) {
                        Logger.debug("缓存数据与网络数据一样");
                    } else {
                        Logger.debug("缓存数据与网络数据不一样");
                    }
                }


                // The listener always gets this success call before the monitor report below runs.
                listener.onSuccess(json, responseHeaders, changed);

                /** 如果result没有数据 */
                if (!json.has("code") || !json.has("result") || !json.has("message")) {
                    reportMonitor(url, statusCode, responseHeaders, data);
                }
            }

            @Override
            public void onParseError(int statusCode, Map<String, String> responseHeaders, String responseString, Throwable throwable) {
                // When the reply has no headers, the listener's request headers are logged in
                // their place.
                logFailure(url, statusCode, responseHeaders == null ? listener.getHeaders() : responseHeaders, responseString, throwable);

                String server = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
                // A host switch is considered only while the network is connected and the
                // HTTP_ENVIRONMENT setting equals "online".
                boolean tryAgain = NetworkUtils.isConnected() && "online".equals(server);
                if (tryAgain) {
                    // A reply that has headers and a status of 201 to 399, or exactly 404, is not
                    // retried. For example, 302 with headers stops here, while 500, or any status
                    // with null headers, stays eligible.
                    if (null != responseHeaders &&
                            statusCode > 200 &&
                            ((statusCode < 400) || (statusCode == 404))) {
                        tryAgain = false;
                    } else {
                        tryAgain = true;
                    }
                }

                // The debug-log flag limits host switching to one attempt. It is set before the
                // retried request, so a second failure skips this block, clears the flag below and
                // reports normally.
                if (tryAgain && !listener.isDebugLog()) {
                    listener.setDebugLog(true);
                    String destURL = ServiceRegistry.getInstance().getServerHostManager().getHostUrl(url);
                    // An empty destination URL falls through to the normal failure report, and the
                    // flag is cleared there.
                    if (!TextUtils.isEmpty(destURL)) {
                        // request reuses the same listener, so its cache key and data kind carry
                        // over to the retried call, and this callback returns without calling
                        // onFailure.
                        request(destURL, params, method, listener);
                        Logger.info("切换域名后重试:\n请求地址:%s\n", destURL);
                        listener.sendMessage(destURL);
                        return;
                    }
                }

                /** 设置状态 */
                listener.setDebugLog(false);
                HttpResponseDataKind kind = listener.getDataKind();
                int resultType;
                // The result type passed to onFailure is 0 for a Cache reply or for an HttpRequest
                // reply with auth type 1 or 3. It is 1 otherwise, including for NoData.
                switch (kind) {
                    case HttpRequest: {
                        if (listener.getAuthType() == 1 ||
                                listener.getAuthType() == 3) {
                            resultType = 0;
                        } else {
                            resultType = 1;
                        }
                    } break;
                    case Cache:
                        resultType = 0;
                        break;
                    default:
                        resultType = 1;
                        break;
                }

                /** 重新定义错误码 */
                if (null != throwable) {
                    if (throwable instanceof SSLPeerUnverifiedException) {
                        statusCode = -101;
                    } else if (throwable instanceof JSONException) {
                        statusCode = -102;
                    }else if(throwable instanceof SocketTimeoutException){
                        statusCode = -103;
                    }else if(throwable instanceof HttpHostConnectException){
                        statusCode = -104;
                    }else if(throwable instanceof OutOfMemoryError){
                        statusCode = -105;
                    }
                }

                listener.onFailure(throwable, statusCode, null, resultType, responseHeaders);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                listener.onProgress(bytesWritten, totalSize);
            }
        };

        Bundle bundle = new Bundle();
        // Carries the listener's debug-log flag into the request, so it is true for the call
        // issued after a host switch above.
        bundle.putBoolean("is_change_host", listener.isDebugLog());

        // The retry count here comes from the listener, not from the retryCount set in initConfig.
        return requestWithAgent(method, url, params, callback, listener.getHeaders(), true, listener.getRetryCount(), listener.getAuthType(), bundle);
    }

    /**
     * Builds one log entry with a line per header. A JSONException is also passed to reportMonitor
     * together with the raw response string.
     */
    private void logFailure(String url, int statusCode, Map<String, String> responseHeaders, String responseString, Throwable throwable) {
        String logInfo = "接口请求失败了:\n请求地址:" + url + "\n";
        logInfo += "失败详细信息:\n";
        logInfo += "status=" + statusCode;
        logInfo += "\nresponseString=" + responseString;
        logInfo += "\nerror=" + throwable;

        if (null == responseHeaders) {
            logInfo += "\nheader=null";
        } else {
            Iterator<String> responseHeaderIterator = responseHeaders.keySet().iterator();
            while (responseHeaderIterator.hasNext()) {
                String responseHeaderName = responseHeaderIterator.next();
                String responseHeaderValue = responseHeaders.get(responseHeaderName);
                logInfo += "\nResponseDeader= " + responseHeaderName + ":" + responseHeaderValue;
            }
        }
        Logger.info(logInfo);

        if (throwable instanceof  JSONException) {
            reportMonitor(url, statusCode, responseHeaders, responseString);
        }
    }

    /**
     * Sends the url, status, each header and the raw body to the StatEvent service as
     * "http_api_request_monitor" with code 2. When no StatEvent is registered, nothing is sent.
     */
    private void reportMonitor(String url, int statusCode, Map<String, String> responseHeaders, String responseString) {
        try {
            StatEvent statEvent = ServiceRegistry.getInstance().getStatEvent();
            if (statEvent != null) {
                JSONObject jsonObject = new JSONObject();
                JsonUtils.putValue("url", url, jsonObject);
                JsonUtils.putValue("statusCode", statusCode, jsonObject);

                // Headers are written after url and statusCode, so a header with either name
                // replaces that entry; responseString, written last, replaces any header of that
                // name.
                if (responseHeaders != null) {
                    for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                        JsonUtils.putValue(entry.getKey(), entry.getValue(), jsonObject);
                    }
                }

                JsonUtils.putValue("responseString", responseString, jsonObject);

                Map<String, Object> dic = new HashMap<>();
                dic.put("http_log", jsonObject);
                dic.put("code", 2);
                statEvent.trackEventWithObjects("http_api_request_monitor", dic, true);
            }
        } catch (Throwable c) {
            Logger.error(c);
        }
    }

    /**
     * 请求网络数据(根据自己传递的超时时间)
     */
    public RequestHandle requestWithTimeout(final String url, Map<String, Object> params, int method, final BaseHttpRequest listener, int time) {
        // Mirrors requestSimple, except that time goes to requestWithoutBundle as the timeout and
        // no is_change_host bundle is sent.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Illegal URL,should not be empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal HttpResponseListener,should not be null");
        }

        return requestWithoutBundle(method, url, params, new StringResponseHandler() {
            @Override
            public void onStart() {
                listener.onBefore();
            }

            @Override
            public boolean shouldRetry(int statusCode, Map<String, String> responseHeaders, long responseTimeMills) {
                return listener.shouldRetry(statusCode, responseHeaders, responseTimeMills);
            }

            @Override
            protected void onJsonSuccess(int statusCode, Map<String, String> responseHeaders, JSONObject json) {
                HttpResponseDataKind kind = HttpResponseDataKind.HttpRequest;
                listener.setKindCode(KindValues.TYPE_PRIMARY);
                listener.setDataKind(kind);
                /** 回调 */
                listener.onSuccess(json, responseHeaders, true);
            }

            @Override
            protected void onParseError(int statusCode, Map<String, String> responseHeaders, String responseString, Throwable throwable) {
                // Failure handling matches requestSimple: only SSL peer failures become -101, and
                // the result type is always TYPE_PRIMARY.
                if (throwable instanceof SSLPeerUnverifiedException) {
                    statusCode = -101;
                }
                Logger.warn("status = %d", statusCode);
                Logger.warn("responseString = %s", " null");
                Logger.warn("error = %s", throwable);
                Logger.warn("headers = null");

                /** 拼接logInfo */
                String logInfo = "接口请求失败了:\n请求地址:" + url + "\n";
                logInfo += "请求IP:" + HostIpUtils.resolveIp(url) + "\n";
                logInfo += "失败详细信息:\n";
                logInfo += "status=" + statusCode;
                logInfo += "\nresponseString= null";
                logInfo += "\nerror=" + throwable;

                if (null == responseHeaders) {
                    logInfo += "\nheader=null";
                } else {
                    logInfo += "\nheader=" + responseHeaders.toString();
                }

                Logger.tag("HttpRequestHelper").info(logInfo);

                /** 回调 */
                listener.onFailure(throwable, statusCode, null, KindValues.TYPE_PRIMARY, responseHeaders);
            }
        }, listener.getHeaders(), true, time, listener.getAuthType());
    }
}
