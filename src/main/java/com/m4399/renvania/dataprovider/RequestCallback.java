/*
 * A request callback whose failure form takes a ResponseData together with the JSON result.
 */
package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * Request events.
 */
public interface RequestCallback {
    void onBefore();

    void onSuccess();

    void onFailure(Throwable error, String message, ResponseData response, JSONObject result);
}
