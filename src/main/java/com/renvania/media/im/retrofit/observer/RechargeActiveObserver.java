/*
 * Deserializes the response object into a RechargeActive once the base parser has handled it. Both
 * hooks are empty, and getRechargeActive returns null until a response is parsed.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.RechargeActive;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

/**
 * 充值活动订阅者
 */
public class RechargeActiveObserver extends SDKBaseObserver {
    private RechargeActive rechargeActive;
    private Type listType = new TypeToken<RechargeActive>() {
    }.getType();

    public RechargeActive getRechargeActive() {
        return rechargeActive;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        super.parseResponseData(jsonObject);
        // Gson maps the top-level fields onto RechargeActive through the single-type token.
        rechargeActive = mGson.fromJson(jsonObject, listType);
    }
}
