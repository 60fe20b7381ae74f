package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * Request events: onBefore (also told as onStart), then onSuccess or onFailure, then onFinish.
 */
public abstract class ApiCallback {

    public void onBefore() {
        onStart();
    }

    public void onStart() {
    }

    public abstract void onSuccess();

    public void onFailure(Throwable error, String message, ApiResponse response, JSONObject result) {
    }

    public void onFinish() {
    }
}
