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
     * status and response can be null. AsyncDataProvider passes null for both.
     */
    void onError(Throwable error, String msg, ResponseStatus status, JSONObject response);
}
