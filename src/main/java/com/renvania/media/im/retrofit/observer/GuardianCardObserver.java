/*
 * Parses a guardian card response into a list of GuardianCardInfo plus the anchor's uid, nick and
 * badge. Each part is read only when its key is present, so absent parts stay null or keep earlier
 * values. Unlike several sibling observers, onFailure here does not pass the failure on to the
 * base class.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianCardInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GuardianCardObserver extends SDKBaseObserver {

    private ArrayList<GuardianCardInfo> guardianCardInfoList;

    private Type guardianCardInfoListType = new TypeToken<ArrayList<GuardianCardInfo>>() {
    }.getType();

    private String badge;

    private String userNick;

    private String uid;

    public GuardianCardObserver() {
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        if (resultJsonObj.has("list")) {
            // getAsJsonArray requires "list" to be an array whenever the key is present.
            guardianCardInfoList = mGson.fromJson(resultJsonObj.getAsJsonArray("list"),
                    guardianCardInfoListType);
        }

        if (resultJsonObj.has("anchor")) {
            JsonObject anchorJsonObj = resultJsonObj.getAsJsonObject("anchor");
            // Once "anchor" exists, uid, nick and badge are all read without checks. getAsString
            // also turns a numeric uid such as 1024 into "1024".
            uid = anchorJsonObj.get("uid").getAsString();
            userNick = anchorJsonObj.get("nick").getAsString();
            badge = anchorJsonObj.get("badge").getAsString();
        }
    }

    public String getBadge() {
        return badge;
    }

    public ArrayList<GuardianCardInfo> getGuardianCardInfoList() {
        return guardianCardInfoList;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNick() {
        return userNick;
    }

}
