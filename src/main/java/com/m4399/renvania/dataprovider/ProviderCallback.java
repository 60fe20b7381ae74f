package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * 异步DataProvider回调
 *
 */
public interface ProviderCallback {
    void onBefore();

    void onSuccess();

    /**
     * status and response can be null. AsyncDataProvider passes null for both. Pages that name it
     * onFailure get it there.
     */
    default void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
        onFailure(error, msg, status, response);
    }

    default void onFailure(Throwable error, String msg, ResponseStatus status, JSONObject response) {
    }
}
