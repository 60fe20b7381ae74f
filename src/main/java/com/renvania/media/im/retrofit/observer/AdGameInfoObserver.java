/*
 * Maps the whole response object onto one AdGameInfo with Gson after the base parse, so the
 * entity's fields must line up with the top-level JSON keys.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.AdGameInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

/**
 * <pre>
 *     desc   : 广告游戏信息的观察者
 * </pre>
 */
public class AdGameInfoObserver extends SDKBaseObserver {

    /**
     * Null until a response has been parsed.
     */
    private AdGameInfo adGameInfo;

    public AdGameInfo getAdGameInfo() {
        return adGameInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        super.parseResponseData(json);
        adGameInfo = mGson.fromJson(json, AdGameInfo.class);
    }
}
