package cn.m4399.giab.support.network;

import org.json.JSONObject;

/**
 * The callback is called when responses from servers contain json data.
 */
public interface JsonCallback {
    void onResponse(JSONObject json);

    /**
     * Judges a response from its HTTP status and parsed JSON, which may be null.
     */
    boolean isValid(int status, JSONObject json);
}
