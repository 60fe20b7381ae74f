/*
 * Callbacks a loader uses to report that loading starts, succeeds, or fails with error details and
 * raw JSON.
 */
package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

public interface ILoadDataEventListener {
    public abstract void onSuccess();

    public abstract void onFailure(Throwable throwable, String content, HttpRequestFailureType failureType, JSONObject rawJsonData);

    public abstract void onBefore();
}
