/*
 * Produces an AuthInfo from a real-name authentication response. On success it comes from the
 * parsed object. On a failure with error code 98 it comes from the result the failed response
 * carries. Both paths deserialize with the same TypeToken, so getRealNameAuthInfo can hold data
 * either way.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AuthInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

/**
 * 实名认证订阅者
 */
public class RealNameAuthObserver extends SDKBaseObserver {
    private AuthInfo realNameAuthInfo;
    private Type listType = new TypeToken<AuthInfo>() {
    }.getType();

    public AuthInfo getRealNameAuthInfo() {
        return realNameAuthInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        super.onFailure(errorCode, errorMsg);
        // Only code 98 is inspected; every other failure leaves realNameAuthInfo unchanged.
        if (errorCode == 98) {
            // The result must be present and be a JSON object; otherwise nothing is deserialized.
            if (getResponse() != null && getResponse().getResult() != null && getResponse().getResult().isJsonObject()) {
                realNameAuthInfo = mGson.fromJson(getResponse().getResult().getAsJsonObject(), listType);
            }
        }
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        super.parseResponseData(jsonObject);
        realNameAuthInfo = mGson.fromJson(jsonObject, listType);
    }
}
