package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * Request events. A failure arrives at the most specific onFailure a page overrides: the
 * RequestError form, else the ApiResponse form, else the RequestResult form.
 */
public abstract class DataCallback {

    public void onBefore() {
    }

    public abstract void onSuccess();

    public void onFailure(Throwable error, String message, RequestError result, JSONObject response) {
        onFailure(error, message, (ApiResponse) result, response);
    }

    public void onFailure(Throwable error, String message, ApiResponse result, JSONObject response) {
        onFailure(error, message, (RequestResult) result, response);
    }

    public void onFailure(Throwable error, String message, RequestResult result, JSONObject response) {
    }
}
