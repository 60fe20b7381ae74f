/*
 * Holds one request's settings (URL, headers, auth type, retry count, flags) and declares the
 * callbacks a caller implements. HttpManager reads the headers and auth type when sending, and
 * drives onBefore, onSuccess, onFailure and shouldRetry. The sender sets the response kind fields
 * just before onSuccess. applyUniqueKey rewrites the URL from the headers, so headers must be
 * added before it is called.
 */
package com.framework.net;

import android.text.TextUtils;

import app.loader.ErrorMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP请求基础封装
 *
 */
public abstract class BaseHttpRequest {
    private boolean debugLog = false; // 打印请求日志
    private boolean gzipEnabled; // 解压缩
    private boolean cacheable; // 请求缓存
    private boolean forceHttps; // 强制https
    private String uniqueKeySuffix;

    /**
     * Defaults to 3 until setRetryCount is called; this class does not range-check it.
     */
    private int retryCount = 3;
    private final int authType;
    /**
     * Starts as NoData from the constructor; setDataKind never sets it back to null.
     */
    private HttpResponseDataKind dataKind;
    private int kindCode;
    private String url;
    /**
     * Null until the first addHeader or non-empty addHeaders call, so getHeaders can return null.
     */
    private Map<String, String> headers;
    private String path;
    private MessageCallback messageCallback;
    private List<ErrorMapper> interceptors;

    public void setDebugLog(boolean isDebugLog) {
        debugLog = isDebugLog;
    }

    public void setGzipEnabled(boolean isGzipEnabled) {
        this.gzipEnabled = isGzipEnabled;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setForceHttps(boolean forceHttps) {
        this.forceHttps = forceHttps;
    }

    public abstract void onBefore();

    public abstract void onSuccess(JSONObject responseObject, Map<String, String> headers, boolean isJsonDataFlow);

    public abstract void onFailure(Throwable error, int statusCode, String responseBody, int errorStep, Map<String, String> headers);

    public abstract void onProgress(long progress, long total);

    /**
     * 判别是否重连
     *
     * @return 是否续传
     */
    protected boolean shouldRetry(int retryNumber, Map<String, String> headers, long progress) {
        // The default answer is always yes; subclasses override this to stop retries based on the
        // attempt number, headers or progress.
        return true;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isForceHttps() {
        return forceHttps;
    }

    public HttpResponseDataKind getDataKind() {
        return dataKind;
    }

    public int getKindCode() {
        return kindCode;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    public String getPath() {
        return path;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public BaseHttpRequest(int authType) {
        this.authType = authType;
        dataKind = HttpResponseDataKind.NoData;
    }

    public void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public int getAuthType() {
        return authType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Messages are dropped silently when no callback has been set.
     */
    public void sendMessage(String message) {
        if (messageCallback == null)
            return;
        messageCallback.onMessage(message);
    }

    /**
     * 添加header
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * 添加header
     */
    public void addHeaders(Map<String, String> maps) {
        // Null or empty maps return early, so an empty map never creates the headers map.
        if (maps == null || maps.isEmpty()) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.putAll(maps);
    }

    /**
     * 获取该请求的唯一标识
     */
    public void applyUniqueKey() {
        // The suffix is recomputed on each call, but url is not reset, so each call that finds a
        // mauth header appends it again. For example, url "a?x=1" with mauth "k" becomes
        // "a?x=1&uniqueKey=k" after one call.
        uniqueKeySuffix = null;
        // Only auth type 3 gets a suffix; other types leave url unchanged.
        if (authType != 3)
            return;
        Map<String, String> headers = this.headers;
        if (headers == null)
            return;
        String mc = headers.get("mauth");
        if (!TextUtils.isEmpty(mc)) {
            uniqueKeySuffix = "&uniqueKey=" + mc;
        }
        if (!TextUtils.isEmpty(uniqueKeySuffix)) {
            url = url + uniqueKeySuffix;
        }
    }

    public void setInterceptors(List<ErrorMapper> interceptors) {
        this.interceptors = interceptors;
    }

    public List<ErrorMapper> getInterceptors() {
        return interceptors;
    }

    public void setDataKind(HttpResponseDataKind dataKind) {
        if (null == dataKind)
            return;
        this.dataKind = dataKind;
    }

    /**
     * 设置重试次数
     */
    public void setRetryCount(int retryCount) {
        // Any int is stored as is, including zero or negative values.
        this.retryCount = retryCount;
    }

}
