/*
 * Sends HTTP requests through one shared static AsyncHttpClient and builds request URLs for the
 * server environment chosen by SERVER_TYPE. Each URL getter first calls initUrl, which rewrites
 * the base URL fields from the current SERVER_TYPE. Because of this, a setSERVER_TYPE call takes
 * effect on the next lookup. Headers, user agent and timeouts set here stay on the shared client
 * for all later requests. Upload endpoints come from getUploadHost, which picks from fixed
 * per-environment hosts and does not use initUrl.
 */
package com.renvania.media.upload.dataprovider;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class HttpUtil {
    /**
     * Upload hosts are returned by getUploadHost; unlike the base URLs, they do not include
     * API_VERSION.
     */
    private static final String HOST_UPLOAD_TEST = "http://mobi.devhost.example/redirect/media_upload_api/test/" +
            "android/v1.1/";
    private static final String HOST_UPLOAD_T2 = "http://mobi.devhost.example/redirect/media_upload_api/t2/" +
            "android/v1.1/";
    private static final String HOST_UPLOAD_OT = "http://mobi.devhost.example/redirect/media_upload_api/ot/" +
            "android/v1.1/";
    private static final String HOST_UPLOAD_ONLINE = "http://upload.mediasite.example/android/v1.1/";

    public static final int SERVER_TYPE_T2 = 0;
    public static final int SERVER_TYPE_OT = 1;
    public static final int SERVER_TYPE_ONLINE = 2;
    public static final int SERVER_TYPE_TEST = 3;
    /**
     * Set with setSERVER_TYPE and read at call time by initUrl and getUploadHost. A value outside
     * the four constants makes initUrl use the T2 bases, while getUploadHost returns an empty
     * string.
     */
    private static int SERVER_TYPE = SERVER_TYPE_OT; // server environment

    /**
     * initUrl replaces these starting values before any method here reads them.
     */
    private static String BASE_CDN_URL = "http://cdn.legacy.example/app/media/v1.0/";
    private static String BASE_NCND_URL = "http://mapi.legacy.example/app/media/v1.0/";
    private static String BASE_WEB_URL = "http://mobi.devhost.example:8003/t2_media/mobile/";

    private static final String API_VERSION = "v3.7";

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 2 * 4000 gives 8000 ms, the same value that setDefaultTimeout restores.
        client.setTimeout(2 * 4000);
        client.setConnectTimeout(2 * 4000);
        client.setResponseTimeout(2 * 4000);
    }

    public HttpUtil() {
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        Log.d("upload", getAbsoluteUrl(url));
        client.get(getAbsoluteUrl(url), params, (ResponseHandlerInterface) responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        initUrl();
        if (relativeUrl.contains("http://")) {
            return relativeUrl;
        } else {
            return BASE_NCND_URL + relativeUrl;
        }
    }

    public static String getUploadInfoApi(){
        initUrl();
        return BASE_NCND_URL+"upload-add.html";
    }

    public static String getWebUrl() {
        initUrl();
        return BASE_WEB_URL;
    }

    public static String getWebUrl(String url) {
        initUrl();
        return BASE_WEB_URL + url;
    }

    /**
     * Rebuilds all three bases on every call, so they always match the current SERVER_TYPE. The
     * default branch covers SERVER_TYPE_T2 and any unknown value.
     */
    private static void initUrl() {
        switch (SERVER_TYPE) {
            case SERVER_TYPE_OT:
                BASE_CDN_URL = "http://mobi.devhost.example/redirect/media/otCdn/app/android/" + API_VERSION + "/";
                BASE_NCND_URL = "http://mobi.devhost.example/redirect/media/ot/app/android/" + API_VERSION + "/";
                BASE_WEB_URL = "http://mobi.devhost.example/redirect/mediasite.example/ot/";
                break;
            case SERVER_TYPE_ONLINE:
                BASE_CDN_URL = "http://cdn.mediasite.example/app/android/" + API_VERSION + "/";
                BASE_NCND_URL = "http://mapi.mediasite.example/app/android/" + API_VERSION + "/";
                BASE_WEB_URL = "http://www.mediasite.example/";
                break;
            case SERVER_TYPE_TEST:
                BASE_CDN_URL = "http://mobi.devhost.example/redirect/media/testCdn/app/android/" + API_VERSION + "/";
                BASE_NCND_URL = "http://mobi.devhost.example/redirect/media/test/app/android/" + API_VERSION + "/";
                BASE_WEB_URL = "http://mobi.devhost.example/redirect/mediasite.example/test/";
                break;
            default:
                BASE_CDN_URL = "http://mobi.devhost.example/redirect/media/t2Cdn/app/android/" + API_VERSION + "/";
                BASE_NCND_URL = "http://mobi.devhost.example/redirect/media/t2/app/android/" + API_VERSION + "/";
                BASE_WEB_URL = "http://mobi.devhost.example/redirect/mediasite.example/t2/";
                break;

        }
    }

    /**
     * Each entry is added to the shared client, so it is sent on every later request.
     */
    public static void addHeaders(Map<String, String> headers) {
        for (String k : headers.keySet()) {
            client.addHeader(k, headers.get(k));
        }
    }

    public static void addUA(String ua) {
        client.setUserAgent(ua);
    }

    /**
     * No range check is done here; see the note on SERVER_TYPE for values outside the constants.
     */
    public static void setSERVER_TYPE(int SERVER_TYPE_) {
        SERVER_TYPE = SERVER_TYPE_;
    }

    public static int getSERVER_TYPE() {
        return SERVER_TYPE;
    }

    /**
     * Applies one value to the overall, connect and response timeouts alike, until setTimeout or
     * setDefaultTimeout is called again.
     */
    public static void setTimeout(int timeout) {
        if (client != null) {
            client.setTimeout(timeout);
            client.setConnectTimeout(timeout);
            client.setResponseTimeout(timeout);
        }
    }

    public static void setDefaultTimeout() {
        if (client != null) {
            client.setTimeout(8000);
            client.setConnectTimeout(8000);
            client.setResponseTimeout(8000);
        }
    }

    public static String getUploadHost() {
        switch (SERVER_TYPE) {
            case SERVER_TYPE_OT:
                return HOST_UPLOAD_OT;
            case SERVER_TYPE_ONLINE:
                return HOST_UPLOAD_ONLINE;
            case SERVER_TYPE_T2:
                return HOST_UPLOAD_T2;
            case SERVER_TYPE_TEST:
                return HOST_UPLOAD_TEST;
        }
        return "";
    }

    public static String getUploadApi() {
        // For example, with SERVER_TYPE_ONLINE this is the online upload host followed by
        // "chunk.html".
        return getUploadHost() + "chunk.html";
    }


    public static String getQuickUploadApi() {
        return getUploadHost() + "quickUpload.html";
    }
}
