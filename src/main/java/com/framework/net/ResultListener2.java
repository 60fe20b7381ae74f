/*
 * Callback set for start, success, and failure with server code, body, step and JSON.
 */
package com.framework.net;

import org.json.JSONObject;

public interface ResultListener2 {
    void onBefore();

    void onSuccess();

    void onFailure(Throwable error, int mcServerErrorCode, String responseBody, int errorStep, JSONObject responseObject);

}
