/*
 * Keeps the last JSON handed to onResponse for getJson, and accepts a response as valid only with
 * status 200 and non-null JSON.
 */
package cn.m4399.giab.support.network;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class JsonResultHandler implements JsonCallback {
    private JSONObject json;

    @Override
    public void onResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public boolean isValid(int statusCode, JSONObject json) {
        return statusCode == HttpURLConnection.HTTP_OK && json != null;
    }
}
