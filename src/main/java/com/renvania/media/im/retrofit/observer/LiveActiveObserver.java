/*
 * Maps a top-level JSON array of live activities to LiveActiveInfo objects after the base array
 * parse. The list stays null before the first parse and is replaced on each parse. Failures are
 * ignored and leave it untouched.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveActiveInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiveActiveObserver extends SDKBaseObserver {

    private Type liveActiveInfosType = new TypeToken<ArrayList<LiveActiveInfo>>() {
    }.getType();

    private List<LiveActiveInfo> liveActiveInfos;

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        super.parseResponseData(jsonArray);
        liveActiveInfos = mGson.fromJson(jsonArray,
                liveActiveInfosType);
    }

    public List<LiveActiveInfo> getLiveActiveInfos() {
        return liveActiveInfos;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
    }

}
