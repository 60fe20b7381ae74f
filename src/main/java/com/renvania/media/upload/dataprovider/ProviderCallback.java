/*
 * Contract a provider drives: onBefore when a request starts, then onSuccess or onFailure.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONObject;

public interface ProviderCallback {
    void onFailure(int code, Throwable throwable, String msg, JSONObject result);

    void onBefore();

    void onSuccess();
}
