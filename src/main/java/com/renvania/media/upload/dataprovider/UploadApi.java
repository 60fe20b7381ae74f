/*
 * Holds the shared AsyncHttpClient and builds every URL the upload module calls. A static
 * environment value picks the base URLs. getUploadBaseUrl maps it directly, while refreshUrls
 * rewrites the cdn, api and web bases and is run by resolveApiUrl and getUploadAddUrl before use.
 * Every outgoing URL passes through standIn, which may redirect it to the server named by the
 * renvania.server system property. postRequest and getRequest resolve relative paths against the
 * api base before sending on the shared client.
 */
package com.renvania.media.upload.dataprovider;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class UploadApi {
    /**
     * Initial bases; the first resolveApiUrl or getUploadAddUrl call overwrites all three.
     * getWebUrl and buildWebUrl read webBaseUrl without refreshing, so they see the initial value
     * until one of those has run.
     */
    private static String cdnBaseUrl = "https://cdn.portal-a.example/app/video/v1.0/";
    private static String apiBaseUrl = "https://mapi.portal-api.example/app/video/v1.0/";
    private static String webBaseUrl = "https://dlstest.staging.example:8003/t2_video/mobile/";
    private static final String t2UploadUrl = "https://dlstest.staging.example/redirect/video_upload_api/t2/android/v1.1/";
    private static final String otUploadUrl = "https://dlstest.staging.example/redirect/video_upload_api/ot/android/v1.1/";
    private static final String onlineUploadUrl = "https://upload.videoshare.example/android/v1.1/";
    private static final String testUploadUrl = "https://dlstest.staging.example/redirect/video_upload_api/test/android/v1.1/";
    public static final int ENV_T2 = 0;
    public static final int ENV_OT = 1;
    public static final int ENV_ONLINE = 2;
    public static final int ENV_TEST = 3;

    // 默认连接OT环境
    private static int environment = ENV_OT;
    private static final String version = "v3.7";
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    static {
        // All three timeouts start at 8000 ms when the class loads; resetTimeouts restores exactly
        // these values.
        httpClient.setTimeout(8000);
        httpClient.setConnectTimeout(8000);
        httpClient.setResponseTimeout(8000);
    }

    public static void setEnvironment(int environment) {
        // Stores any int. Values outside the four constants take the fallback in getUploadBaseUrl
        // and the t2 bases in refreshUrls.
        UploadApi.environment = environment;
    }

    public static int getEnvironment() {
        return environment;
    }

    /**
     * @return 分片上传接口地址
     */
    public static String getChunkUrl() {
        // No refreshUrls call is needed here because the upload base is picked straight from
        // environment.
        return standIn(getUploadBaseUrl()) + "chunk.html";
    }

    public static String getUploadBaseUrl() {
        switch (environment) {
            case ENV_T2:
                return t2UploadUrl;
            case ENV_OT:
                return otUploadUrl;
            case ENV_ONLINE:
                return onlineUploadUrl;
            case ENV_TEST:
                return testUploadUrl;
            default:
        }
        return "";
    }

    public static String getUploadAddUrl() {
        refreshUrls();
        return standIn(apiBaseUrl) + "upload-add.html";
    }

    public static String getWebUrl() {
        return standIn(webBaseUrl);
    }

    private static void refreshUrls() {
        switch (environment) {
            // default shares the ENV_T2 branch, so an unrecognised environment gets the t2 bases
            // here.
            default:
            case ENV_T2:  // t2
                // The api and cdn bases end with the version segment and a slash, so a relative
                // name such as upload-add.html is appended directly.
                cdnBaseUrl = "https://dlstest.staging.example/redirect/video/t2Cdn/app/android/" + version + "/";
                apiBaseUrl = "https://dlstest.staging.example/redirect/video/t2/app/android/" + version + "/";
                webBaseUrl = "https://dlstest.staging.example/redirect/videoshare.example/t2/";
                break;
            case ENV_OT:  // ot
                cdnBaseUrl = "https://dlstest.staging.example/redirect/video/otCdn/app/android/" + version + "/";
                apiBaseUrl = "https://dlstest.staging.example/redirect/video/ot/app/android/" + version + "/";
                webBaseUrl = "https://dlstest.staging.example/redirect/videoshare.example/ot/";
                break;
            case ENV_ONLINE: // online
                cdnBaseUrl = "https://cdn.videoshare.example/app/android/" + version + "/";
                apiBaseUrl = "https://mapi.videoshare.example/app/android/" + version + "/";
                webBaseUrl = "https://www.videoshare.example/";
                break;
            case ENV_TEST: // test
                cdnBaseUrl = "https://dlstest.staging.example/redirect/video/testCdn/app/android/" + version + "/";
                apiBaseUrl = "https://dlstest.staging.example/redirect/video/test/app/android/" + version + "/";
                webBaseUrl = "https://dlstest.staging.example/redirect/videoshare.example/test/";
                break;
        }
    }


    public static void resetTimeouts() {
        if (httpClient != null) {
            httpClient.setTimeout(8000);
            httpClient.setConnectTimeout(8000);
            httpClient.setResponseTimeout(8000);
        }
    }

    /**
     * One value drives all three timeouts on the shared client. It stays in force for later
     * requests until resetTimeouts or another call changes it.
     */
    public static void setTimeouts(int timeouts) {
        if (httpClient != null) {
            httpClient.setTimeout(timeouts);
            httpClient.setConnectTimeout(timeouts);
            httpClient.setResponseTimeout(timeouts);
        }
    }

    public static void postRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.d("upload", resolveApiUrl(url));
        httpClient.get(resolveApiUrl(url), params, responseHandler);
    }

    public static void getRequest(String url, RequestParams params, AsyncHttpResponseHandler res) {
        httpClient.post(resolveApiUrl(url), params, res);
    }

    /**
     * 获取web页面的url
     *
     * @param tag url的标志
     * @return 完整的web url
     */
    public static String buildWebUrl(String tag) {
        return standIn(webBaseUrl) + tag;
    }

    private static String resolveApiUrl(String url) {
        // Refreshing first keeps apiBaseUrl in step with an environment changed since the last
        // call.
        refreshUrls();
        // The scheme test matches anywhere in the string. For example, upload-isForbid.html has no
        // scheme, so it is appended to the api base.
        if (url.contains("http://") || url.contains("https://")) {
            return standIn(url);
        } else {
            return standIn(apiBaseUrl) + url;
        }
    }

    public static String getQuickUploadUrl() {
        return standIn(getUploadBaseUrl()) + "quickUpload.html";
    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    private static String standIn(String url) {
        String server = System.getProperty("renvania.server");
        // The startsWith test makes a second pass a no-op. The pattern is anchored and
        // lowercase-only, so a URL with an uppercase scheme passes unchanged.
        return server == null || url == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }

    public static void addParams(Map<String, String> params) {
        // Each entry becomes a header on the shared client, so it goes with requests made after
        // this call from any provider.
        for (String key : params.keySet()) {
            httpClient.addHeader(key, params.get(key));
        }
    }

    public static void cancelRequest(String url) {
        httpClient.setUserAgent(url);
    }
}
