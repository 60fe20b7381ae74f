/*
 * Parses a guardian management response into GuardianManage on success. On failure code 101, it
 * reads extra data from the failed response: an optional "jump" block with an activity id, URL,
 * title and share flag, plus an adult flag and a tip message. Success parsing never touches the
 * failure fields, so values from an earlier 101 failure stay readable on a reused observer.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianManage;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;

public class GuardianManageObserver extends SDKBaseObserver {

    private GuardianManage guardianManage;

    private Type guardianManageType = new TypeToken<GuardianManage>() {
    }.getType();

    private boolean adult;

    private String adultMessage;

    /**
     * 活动ID
     */
    private int activeId;

    /**
     * 跳转的活动URL
     */
    private String activeUrl;

    /**
     * 跳转的活动标题
     */
    private String activeTitle;

    /**
     * 是否能分享
     */
    private int isCanShare;

    @Override
    protected void onSuccess() {

    }

    public GuardianManageObserver() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);

        // Only code 101 is read for this extra data. For any other code these fields keep their
        // defaults, so isAdult stays false.
        if (code == 101) {
            try {
                // Any parse problem, including a result that is not an object, is caught and
                // printed, which can leave the fields partly filled.
                JsonObject dataObj = getResponse().getResult().getAsJsonObject();
                if (dataObj.has("jump")) {
                    JsonObject jumpObj = dataObj.getAsJsonObject("jump");
                    activeId = GsonUtil.optInt(jumpObj, "activeId");
                    activeUrl = GsonUtil.optString(jumpObj, "url");
                    activeTitle = GsonUtil.optString(jumpObj, "activeTitle");
                    isCanShare = GsonUtil.optInt(jumpObj, "isCanShare");
                }

                // Defaults to true when "adult" is absent, unlike the field's own default of
                // false.
                adult = GsonUtil.optBoolean(dataObj, "adult", true);
                adultMessage = GsonUtil.optString(dataObj, "tip");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        guardianManage = mGson.fromJson(resultJsonObj, guardianManageType);
    }

    public GuardianManage getGuardianManage() {
        return guardianManage;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getAdultMessage() {
        return adultMessage;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public int getActiveId() {
        return activeId;
    }

    public int getIsCanShare() {
        return isCanShare;
    }
}
