/*
 * Fetches a video descriptor from a URL through a synchronous HTTP client and reports the outcome
 * to the ProviderCallback set with setCallback. When the response code is 100 and the result is an
 * object, it pulls video_list.video_1.main_url, Base64-decodes it, and stores it for getMainUrl.
 * setCallback has to come before loadVideoUrl, because the handler drops responses when no
 * callback is set.
 */
package com.m4399.renvania.dataprovider.video3;

import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.renvania.media.library.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频地址
 */
public class VideoUrlProvider {
    private static final String LOG_TAG = "VideoUrlProvider";
    /**
     * Static, so one client is shared by every instance. Being synchronous, it makes loadVideoUrl
     * block the calling thread until the handler has run.
     */
    private static SyncHttpClient client = new SyncHttpClient();

    // 状态码
    private int code;
    // 返回消息
    private String message;
    // 结果情报
    private String result;
    private String mainUrl;
    private ProviderCallback callback;


    /**
     * One handler per instance. It routes both failure variants to callback.onFailure and sends
     * successful JSON responses to handleResponse.
     */
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        //请求失败的处理
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Log.i(LOG_TAG, "数据加载异常");
            if (callback == null) {
                return;
            }
            callback.onFailure(e, "数据加载异常!", null, errorResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
            Log.i(LOG_TAG, "数据加载异常");
            if (callback == null) {
                return;
            }
            callback.onFailure(e, "数据加载异常!", null, null);
        }


        //请求成功的处理
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // With no callback set, the response is not even parsed, so mainUrl keeps its earlier
            // value.
            if (callback == null) {
                return;
            }
            handleResponse(response);
        }
    };

    private void parseMainUrl(JSONObject result) throws JSONException {

        // Each of the three keys is required. A missing one throws into handleResponse's catch,
        // which reports a failure.
        JSONObject jsonObjectVideoList = result.getJSONObject("video_list");
        JSONObject jsonObjectVideoQuality = jsonObjectVideoList.getJSONObject("video_1");
        String videoUrl = jsonObjectVideoQuality.getString("main_url");

        // The URL is sent Base64-encoded. The decoded bytes become a String using the platform's
        // default charset.
        mainUrl = new String(Base64.decode(videoUrl, Base64.DEFAULT));
        LogUtil.i(LOG_TAG, mainUrl);
    }

    /**
     * 数据的处理
     */
    private void handleResponse(JSONObject response) {
        Log.i(LOG_TAG, response.toString());
        try {
            code = response.getInt("code");
            message = response.getString("message");
            // result is read as a string only so that a missing key is detected. The object form
            // is read again below.
            result = response.getString("result");

            // When the code is not 100, or result is not an object, onSuccess still fires, and
            // mainUrl keeps whatever it held before.
            if (code == 100) {
                // 获取成功!
                Object json = response.get("result");
                if (json instanceof JSONObject) {
                    parseMainUrl(response.getJSONObject("result"));
                }
            }
            callback.onSuccess();
        } catch (JSONException e) {
            // A missing code, message or result key ends here, and onFailure is called.
            e.printStackTrace();
            callback.onFailure(e, "数据加载异常!", null, response);
        }
    }

    /**
     * 加载视频地址
     */
    public void loadVideoUrl(String url) {
        // The response is handled on the calling thread before this returns, because the client is
        // synchronous.
        client.get(url,responseHandler);
    }


    /**
     * 设置回调函数
     */
    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * Null until a response with code 100 and an object result has been parsed.
     */
    public String getMainUrl() {
        return mainUrl;
    }
}
