/*
 * Maps the whole result object of a guardian relation response onto a GuardianRelationInfo after
 * the base parse, and forwards failures to the base class. It also exposes the failure code
 * constant NO_GUARDIAN, which this class itself never reads.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianRelationInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

public class GuardianRelationObserver extends SDKBaseObserver {

    /**
     * 非守护
     */
    public static final int NO_GUARDIAN = 102;

    private GuardianRelationInfo guardianRelationInfo;

    private Type guardianRelationInfoType = new TypeToken<GuardianRelationInfo>() {
    }.getType();

    public GuardianRelationObserver() {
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

        // Because the result object is mapped directly, the getter stays null until the first
        // successful parse. A later failure leaves any earlier value in place.
        guardianRelationInfo = mGson.fromJson(resultJsonObj,
                guardianRelationInfoType);
    }

    public GuardianRelationInfo getGuardianRelationInfo() {
        return guardianRelationInfo;
    }

}
