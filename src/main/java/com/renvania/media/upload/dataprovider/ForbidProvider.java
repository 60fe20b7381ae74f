/*
 * Status-only provider: the payload is ignored and hasData is false, so callers read getCode and
 * getMessage once the request has completed.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class ForbidProvider extends NetworkDataProvider {
    public ForbidProvider() {
        // A no-op callback is installed up front because request() calls the callback without
        // checking it.
        setCallback(new ProviderCallback() {
            @Override
            public void onFailure(int code, Throwable throwable, String msg, JSONObject result) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
