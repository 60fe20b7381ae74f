/*
 * Base for JSON providers. request() sends a call through UploadApi, and its handler either
 * reports an HTTP failure or passes the body to parseResponse. parseResponse stores code, message
 * and result, lets the subclass parse the result object through parseData, and then calls
 * onSuccess. The callback is shared state that must be set before request(), since onBefore and
 * each outcome are called on it directly. Subclasses implement parseData and hasData, may fill
 * startKey and more for paging, and may override onProgress.
 */
package com.renvania.media.upload.dataprovider;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkDataProvider {

    private static final String TAG = "NetworkDataProvider";
    public static final int METHOD_POST = 0;
    public static final int METHOD_GET = 1;
    private int code;
    private String message;
    private String result;

    /**
     * Null until setCallback is called; request() and parseResponse use it without a null check.
     */
    protected ProviderCallback callback;
    protected String startKey;
    protected boolean more;

    /**
     * code, message and result must all be present, or JSONException ends parsing. In that case
     * onFailure is called instead of onSuccess.
     */
    private void parseResponse(JSONObject response) {
        Log.i(TAG, response.toString());
        try {
            code = response.getInt("code");
            message = response.getString("message");
            result = response.getString("result");
            // Only code 100 with an object result reaches parseData. Any other code skips parsing
            // but still ends in onSuccess, so callers inspect getCode, as the forbid check does
            // for code 99.
            if (code == 100 && response.get("result") instanceof JSONObject) {
                JSONObject data = response.getJSONObject("result");
                parseData(data);
            }
            callback.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            // code holds whatever was parsed before the exception, or the previous response's
            // value if parsing failed at the first field.
            callback.onFailure(code, e, "数据加载异常!", response);
        }
    }

    public String getResult() {
        return result;
    }

    /**
     * 子类实现json的解析
     *
     * @param data 返回的json
     */
    protected abstract void parseData(JSONObject data) throws JSONException;

    public abstract boolean hasData();

    public String getStartKey() {
        return startKey;
    }

    public boolean hasMore() {
        return more;
    }

    public void request(String url, int method, RequestParams params) {
        callback.onBefore();
        JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i(TAG, "数据加载异常");
                callback.onFailure(statusCode, throwable, "数据加载异常!", errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                NetworkDataProvider.this.parseResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG, "数据加载异常");
                // A non-JSON error body gives no JSON to pass on, so result is null here.
                callback.onFailure(statusCode, throwable, "数据加载异常!", null);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Forwards transfer progress to the overridable hook below.
                NetworkDataProvider.this.onProgress(bytesWritten, totalSize);
            }
        };
        // Any other method value sends nothing, yet onBefore has already run, so no outcome
        // callback follows.
        switch (method) {
            case METHOD_POST:
                UploadApi.postRequest(url, params, res);
                break;
            case METHOD_GET:
                UploadApi.getRequest(url, params, res);
                break;
            default:
                break;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void addParams(Map<String, String> params) {
        UploadApi.addParams(params);
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    protected void onProgress(long bytesWritten, long totalSize) {
    }
}
