/*
 * Reports whether a stream is live by reading "status" as a boolean after the base parser has
 * handled the same object.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

/**
 * 获取直播状态订阅者
 */
public class LiveStateObserver extends SDKBaseObserver {
    private boolean living;

    public boolean isLiving() {
        return living;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // The base parser runs on the object first; only then is the status read.
        super.parseResponseData(jsonObject);
        living = GsonUtil.optBoolean(jsonObject, "status");
    }
}
