/*
 * The same three events, with the failure carrying a ResponseStatus and the JSON result.
 */
package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * Request events.
 */
public interface ResponseHandler {
    void onBefore();

    void onSuccess();

    void onFailure(Throwable error, String message, ResponseStatus status, JSONObject result);
}
