/*
 * Maps the whole result object of a guardian card purchase response onto one GuardianCardBuyInfo,
 * after running the base parse. The getter returns null until a successful parse. Failures are
 * forwarded to the base class unchanged.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianCardBuyInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

public class GuardianCardBuyObserver extends SDKBaseObserver {

    private Type guardianCardBuyInfoType = new TypeToken<GuardianCardBuyInfo>() {
    }.getType();

    private GuardianCardBuyInfo guardianCardBuyInfo;

    public GuardianCardBuyObserver() {
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        // Reads the top-level result object itself rather than a nested key, so
        // GuardianCardBuyInfo fields must match the response's top-level names.
        guardianCardBuyInfo = mGson.fromJson(resultJsonObj, guardianCardBuyInfoType);
    }

    public GuardianCardBuyInfo getGuardianCardBuyInfo() {
        return guardianCardBuyInfo;
    }
}
