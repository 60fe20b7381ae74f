/*
 * Deserializes the whole response object into a single LiveInfo with Gson and exposes it through
 * getLiveInfo; the success and failure hooks are empty.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

public class LiveInfoObserver extends SDKBaseObserver {
    private LiveInfo liveInfo;
    /**
     * Despite its name, this token describes a single LiveInfo, so the top-level object maps
     * straight onto it.
     */
    private Type listType = new TypeToken<LiveInfo>() {
    }.getType();

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        liveInfo = mGson.fromJson(jsonObject, listType);
    }
}
