/*
 * Maps the entire response object onto one LiveShareInfo with Gson, available from
 * getLiveShareInfo once parsing ends; both hooks are empty.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;

public class LiveShareObserver extends SDKBaseObserver {
    private LiveShareInfo liveShareInfo;
    /**
     * The token names the plain LiveShareInfo type, so Gson maps the object's top-level fields
     * directly onto it.
     */
    private Type listType = new TypeToken<LiveShareInfo>() {
    }.getType();

    public LiveShareInfo getLiveShareInfo() {
        return liveShareInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // The whole object is the source, not a nested key.
        liveShareInfo = mGson.fromJson(jsonObject, listType);
    }

}
