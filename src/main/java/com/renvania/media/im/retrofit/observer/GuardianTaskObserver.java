/*
 * Maps the whole result object of a guardian task response onto one GuardianTask after running the
 * base parse, and passes failures to the base class. getGuardianTask returns null until a response
 * is parsed, and each parse replaces the previous task.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianTask;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

public class GuardianTaskObserver extends SDKBaseObserver {

    private Type guardianTaskType = new TypeToken<GuardianTask>() {
    }.getType();

    private GuardianTask guardianTask;

    public GuardianTaskObserver() {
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

        // Uses the top-level result object, so GuardianTask field names must match the response's
        // top-level keys.
        guardianTask = mGson.fromJson(resultJsonObj, guardianTaskType);
    }

    public GuardianTask getGuardianTask() {
        return guardianTask;
    }
}
