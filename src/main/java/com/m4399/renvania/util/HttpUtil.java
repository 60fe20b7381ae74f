/*
 * Holds one shared asynchronous HTTP client and turns relative API paths into full URLs for the
 * selected environment. The static block sets the timeout, user agent and default headers once.
 * get and post then pass each path through resolveUrl, which recomputes every base URL from
 * envType and baseUrl on each call, so setEnvType and setBaseUrl take effect on the next request.
 * The environment and publish mode start from values saved by SharedPreferencesUtil. Only
 * setPublishMode writes back, and it also refreshes the "act-model" header. All state is static
 * and shared by every caller.
 */
package com.m4399.renvania.util;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.renvania.media.library.util.LogUtil;
import com.renvania.framework.network.OwnContextHttpClient;
import com.renvania.media.im.util.UAUtil;

import java.util.Map;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static String staticUrl;
    private static String apiUrl;
    // set by setBaseUrl; when set, it is the API base in every environment
    private static String baseUrl;
    private static String webUrl;
    private static String pushUrl;
    private static String uploadUrl;

    /**
     * T2测试环境
     */
    public final static int ENV_T2 = 0;
    /**
     * OT测试环境
     */
    public final static int ENV_OT = 1;

    /**
     * 生产环境
     */
    public final static int ENV_RELEASE = 2;
    /**
     * 测试环境
     */
    public final static int ENV_TEST = 3;

    /**
     * 预览模式
     */
    public static final int PUBLISH_MODE_PREVIEW = 0;
    /**
     * 发布模式
     */
    public static final int PUBLISH_MODE_RELEASE = 1;

    /**
     * 当前环境标记
     */
    private static int envType = SharedPreferencesUtil.getType();

    /**
     * 当前发布模式
     */
    private static int publishMode = SharedPreferencesUtil.getPublishMode();

    private static final String EMPTY = "";

    /**
     * Timeout in milliseconds (10 seconds), applied at startup and restored by resetTimeout.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    // requests run side by side
    private static AsyncHttpClient client = new OwnContextHttpClient();

    static {
        if (client != null) {
            client.setTimeout(TIMEOUT_MS);
            String ua = UAUtil.getUA(RenvaNiaApplication.getContext(), AppConfig.getChannel());
            // removeHeader hands its argument to setUserAgent, so this installs the computed
            // user-agent string.
            removeHeader(ua);
            addHeaders(AppConfig.getRequestHeaders());
            // Mode 0 sends "preview"; every other value sends "release".
            addHeader("act-model", publishMode == 0 ? "preview" : "release");
        }
    }

    public static int getPublishMode() {
        return publishMode;
    }

    public static int getEnvType() {
        return envType;
    }

    /**
     * Removes the shared client's default header whose name is the argument; nothing else is
     * touched.
     */
    public static void cancelRequests(String tag) {
        client.removeHeader(tag);
    }

    private static void setEnvironmentUrls() {
        // An envType matching none of the cases leaves the five URLs as they were, which is null
        // before any call has matched a case.
        switch (envType) {
            case ENV_TEST:
                webUrl = "https://staging.example/redirect/web/test/";
                apiUrl = "https://staging.example/redirect/app/test/app/android/v3.9/";
                staticUrl = "https://staging.example/redirect/app/testCdn/app/android/v3.9/";
                pushUrl = EMPTY;
                uploadUrl = "https://staging.example/redirect/upload/test/android/v1.1/";
                break;
            case ENV_T2:
                webUrl = "https://staging.example/redirect/web/t2/";
                apiUrl = "https://staging.example/redirect/app/t2/app/android/v3.9/";
                staticUrl = "https://staging.example/redirect/app/t2Cdn/app/android/v3.9/";
                pushUrl = EMPTY;
                uploadUrl = "https://staging.example/redirect/upload/t2/android/v1.1/";
                break;
            case ENV_RELEASE:
                webUrl = EMPTY;
                apiUrl = "https://api.example/app/android/v3.9/";
                staticUrl = EMPTY;
                pushUrl = "http://stat.example/push/";
                uploadUrl = "https://upload.example/android/v1.1/";
                break;
            case ENV_OT:
                webUrl = "https://staging.example/redirect/web/ot/";
                apiUrl = "https://staging.example/redirect/app/ot/app/android/v3.9/";
                staticUrl = "https://staging.example/redirect/app/otCdn/app/android/v3.9/";
                pushUrl = "http://stat.example/push/";
                uploadUrl = "https://staging.example/redirect/upload/ot/android/v1.1/";
                break;
        }
        // Applied after the switch so that an explicit base overrides the environment's API URL
        // but leaves the web, static, push and upload bases alone.
        if (baseUrl != null) {
            apiUrl = baseUrl;
        }
        webUrl = standIn(webUrl);
        apiUrl = standIn(apiUrl);
        staticUrl = standIn(staticUrl);
        pushUrl = standIn(pushUrl);
        uploadUrl = standIn(uploadUrl);
    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    static String standIn(String url) {
        String server = System.getProperty("renvania.server");
        return server == null || url == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }

    public static void resetTimeout() {
        if (client != null) {
            client.setTimeout(TIMEOUT_MS);
        }
    }

    /**
     * Same as resetTimeout: back to the 10-second default after a setTimeout call.
     */
    public static void setDefaultTimeout() {
        resetTimeout();
    }

    public static void setPublishMode(int publishMode) {
        HttpUtil.publishMode = publishMode;
        SharedPreferencesUtil.setPublishMode(HttpUtil.publishMode);
        // Updates the header on the shared client at once, so requests started afterwards carry
        // the new mode.
        addHeader("act-model", publishMode == 0 ? "preview" : "release");
    }

    public static void setEnvType(int type) {
        // Not persisted here, unlike setPublishMode; the next resolveUrl call or upload getter
        // picks it up.
        envType = type;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getWebUrl() {
        // Reads webUrl as last set by setEnvironmentUrls without recomputing it, so it is null
        // until a request or an upload getter has run; buildWebUrl below needs the same order of
        // calls.
        WebViewUtil.cacheUrl(webUrl);
        return webUrl;
    }

    public static RequestHandle get(String url, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler, ApiType apiType) {
        // resolveUrl runs twice, once for the log line and once for the request; both give the
        // same result unless another thread changes the environment in between.
        LogUtil.i(TAG, resolveUrl(url, apiType));
        return client.get(resolveUrl(url, apiType), params, responseHandler);
    }

    public static void setTimeout(int timeout) {
        if (client != null) {
            client.setTimeout(timeout);
        }
    }

    public static RequestHandle post(String url, RequestParams params,
                                     AsyncHttpResponseHandler responseHandler, ApiType apiType) {
        LogUtil.i(TAG, resolveUrl(url, apiType));
        return client.post(resolveUrl(url, apiType), params, (ResponseHandlerInterface) responseHandler);
    }

    /**
     * Chunk upload of a video file (UploadTask).
     */
    public static String getUploadApi() {
        // Recomputed first so that the upload base follows the current environment.
        setEnvironmentUrls();
        return uploadUrl + "chunk.html";
    }

    /**
     * Asks by MD5 whether the server already has the file.
     */
    public static String getQuickUploadApi() {
        setEnvironmentUrls();
        return uploadUrl + "quickUpload.html";
    }

    /**
     * Saves the uploaded video's title, game and labels.
     */
    public static String getUploadInfoApi() {
        setEnvironmentUrls();
        return apiUrl + "upload-add.html";
    }

    public static String buildWebUrl(String url) {
        return webUrl + url;
    }

    private static String resolveUrl(String url, ApiType apiType) {
        setEnvironmentUrls();
        // Push statistics ignore url and always go to pushUrl, which is empty in the test and T2
        // environments.
        if (apiType == ApiType.GeTuiStatistical) {
            return pushUrl;
        } else if (url.contains("http://")) {
            return standIn(url);
        } else if ((apiType == ApiType.Static || apiType == ApiType.StaticNoCache) && !EMPTY.equals(staticUrl)) {
            // Without a CDN base (release) a static page comes from the API base, whose paths the CDN mirrors.
            return staticUrl + url;
        } else {
            // Every remaining case uses the API base, including static types in release, where
            // staticUrl is empty; for example "a.html" in release becomes apiUrl followed by
            // a.html.
            return apiUrl + url;
        }
    }

    /**
     * 可添加多个请求头
     *
     */
    public static void addHeaders(Map<String, String> header) {
        // Each entry is added as a default header on the shared client; the map must not be null.
        for (String name : header.keySet()) {
            client.addHeader(name, header.get(name));
        }
    }

    public static void addHeader(String headerName, String headerValue) {
        client.addHeader(headerName, headerValue);
    }

    /**
     * Sets the client's user-agent string to the argument; no header is dropped.
     */
    public static void removeHeader(final String headerName) {
        client.setUserAgent(headerName);
    }
}
