/*
 * Fetches a video download link through a blocking HTTP GET, independent of the provider base
 * classes. loadData runs the request on the caller's thread through a client shared by all
 * instances. The response goes to responseHandler, which hands it to parseData. parseData reads
 * the status fields, decodes the link only when code is 100, and then reports to the registered
 * listener. Set the listener before loadData, because a successful response is dropped when no
 * listener is set.
 */
package com.m4399.renvania.dataprovider.download;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.renvania.media.library.util.LogUtil;

import it.sauronsoftware.base64.Base64;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容提供器，获取视频下载地址
 */
public class VideoUrlProvider {
    private static final String TAG = "VideoUrlProvider";
    private String message;
    private String result;
    private String downloadUrl;
    private int code;
    /**
     * Static, so every instance shares one synchronous client, and its requests block until the
     * handler callbacks finish.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient();
    private ILoadDataEventListener mLoadDataEventListener;


    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            // With no listener, the response is not parsed, so downloadUrl keeps its old value.
            if (mLoadDataEventListener != null) {
                parseData(response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.i(TAG, "数据加载异常");
            if (mLoadDataEventListener != null) {
                mLoadDataEventListener.onFailure(throwable, "数据加载异常!", null, null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Log.i(TAG, "数据加载异常");
            if (mLoadDataEventListener != null) {
                mLoadDataEventListener.onFailure(throwable, "数据加载异常!", null, response);
            }
        }

    };

    /**
     * The listener's onSuccess fires even when code is not 100 or result is not an object. In
     * those cases downloadUrl is left as it was, so callers should check it for null. A missing
     * code, message or result key sends the failure path instead, with the raw response attached.
     */
    private void parseData(JSONObject response) {
        Log.i(TAG, response.toString());
        try {
            code = response.getInt("code");
            message = response.getString("message");
            result = response.getString("result");
            // Only when code is 100 and result is a JSON object is the URL decoded; a string
            // result is stored in the result field but not parsed further.
            if (code == 100) {
                if (response.get("result") instanceof JSONObject) {
                    parseResponseData(response.getJSONObject("result"));
                }
            }
            mLoadDataEventListener.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            mLoadDataEventListener.onFailure(e, "数据加载异常!", null, response);
        }

    }

    private void parseResponseData(JSONObject result) throws JSONException {
        String url = result.getJSONObject("video_list").getJSONObject("video_1").getString("main_url");
        downloadUrl = Base64.decode(url);
        LogUtil.i(TAG, downloadUrl);
    }


    /**
     * Blocks until a callback has run, so downloadUrl can be read as soon as this returns.
     */
    public void loadData(String url) {
        syncHttpClient.get(url, responseHandler);
    }

    public void setLoadDataEventListener(ILoadDataEventListener loadDataEventListener) {
        mLoadDataEventListener = loadDataEventListener;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
