/*
 * Reads the guild war entrance icon URL and page URL from the "war_icon" and "war_url" keys of the
 * result. It skips the base parse and ignores failures. After a failed request, the getters return
 * whatever an earlier parse set, or null if none has run.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

/**
 * 公会战入口状态
 * 
 */
public class GuildWarEntranceObserver extends SDKBaseObserver {

    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * 公会战地址
     */
    private String warUrl;

    public GuildWarEntranceObserver() {
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        this.iconUrl = GsonUtil.optString(resultJsonObj, "war_icon");
        this.warUrl = GsonUtil.optString(resultJsonObj, "war_url");
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getWarUrl() {
        return warUrl;
    }
}
