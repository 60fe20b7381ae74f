/*
 * Reads the followed-live page data as a raw string, plus a horn permission flag and its tip, from
 * the result object. All three keys are read without presence checks, so "data", "horn" and
 * "horn_tip" must each be present. "data" must also be a primitive, because getAsString rejects a
 * nested object. Failures are ignored.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;

/**
 * 关注直播页数据
 */
public class LiveAttentionObserver extends SDKBaseObserver {

    /**
     * 关注直播信息
     */
    private String liveAttentionInfo = null;

    /**
     * 喇叭权限
     */
    private boolean horn;

    /**
     * 没权限提示
     */
    private String hornTip;

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        liveAttentionInfo = resultJsonObj.get("data").getAsString();
        horn = resultJsonObj.get("horn").getAsBoolean();
        hornTip = resultJsonObj.get("horn_tip").getAsString();
    }

    public String getLiveAttentionInfo() {
        return liveAttentionInfo;
    }

    public boolean isHorn() {
        return horn;
    }

    public String getHornTip() {
        return hornTip;
    }
}
