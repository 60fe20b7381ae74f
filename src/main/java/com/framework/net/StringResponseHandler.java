/*
 * Turns a raw response string into a JSONObject and routes the outcome through post to
 * onJsonSuccess or onParseError, which subclasses implement. Only a body that parses to a JSON
 * object reaches onJsonSuccess. Arrays, quoted strings, plain text and empty bodies all end in
 * onParseError. Transport errors from onError take the same onParseError path with a null body.
 */
package com.framework.net;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON classifier of callback function sent by network
 * 用于将网络传回的数据分类成JSON的回调器
 *
 */
public abstract class StringResponseHandler extends CallbackDispatcher {
    /**
     * Last body seen by onResponse; onError resets it to empty.
     */
    protected String responseText = "";

    // 返回的响应数据反序列化成json对象
    @Override
    public void onResponse(final int status, final Map<String, String> handlers, final String responseText) {
        try {
            // The parameter shadows the field, so this. is needed to keep the raw body.
            this.responseText = responseText;
            final Object parsed = parseJson(responseText);
            post(new Runnable() {
                @Override
                public void run() {
                    if (parsed instanceof JSONObject) {
                        onJsonSuccess(status, handlers, (JSONObject) parsed);
                    } else {
                        // For example, "[1,2]" parses to a JSONArray and "\"ok\"" to the string
                        // ok, and both land here.
                        JSONException exception = new JSONException("Response cannot be parsed as JSON Object data");
                        onParseError(status, handlers, responseText, exception);
                    }
                }
            });
        } catch (final JSONException cause) {
            post(new Runnable() {
                @Override
                public void run() {
                    onParseError(status, handlers, responseText, cause);
                }
            });
        }
    }

    @Override
    public void onError(final int status, final Map<String, String> handlers, final Throwable error) {
        responseText = "";
        post(new Runnable() {
            @Override
            public void run() {
                onParseError(status, handlers, null, error);
            }
        });
    }

    /**
     * 将字符串解析成JSON，如果不能解析则返回字符串原值
     */
    private Object parseJson(String responseText) throws JSONException {
        // Empty or null input returns null, which is not a JSONObject, so onResponse reports a
        // parse error.
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        responseText = responseText.trim();
        Object parsed = responseText;
        if (responseText.startsWith("{") && responseText.endsWith("}")
                || responseText.startsWith("[") && responseText.endsWith("]")) {
            // Only text wrapped in braces or brackets after trimming goes to the tokener; a syntax
            // error throws and reaches the catch in onResponse.
            parsed = new JSONTokener(responseText).nextValue();
        } else if (responseText.startsWith("\"") && responseText.endsWith("\"")) {
            parsed = responseText.substring(1, responseText.length() - 1);// 去掉引号
        }
        return parsed != null ? parsed : responseText;
    }

    @Override
    public void onStart() {
    }

    protected abstract void onParseError(int status, Map<String, String> handlers, String responseText, Throwable cause);

    protected abstract void onJsonSuccess(int status, Map<String, String> handlers, JSONObject response);

    @Override
    public void onProgress(long transferredBytes, long totalSize) {
    }

}
