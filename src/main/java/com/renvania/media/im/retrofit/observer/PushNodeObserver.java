/*
 * Turns an array response into a list of push nodes and keeps the response message as a tip. The
 * list comes from the array form of parseResponseData. The tip comes from the full response object
 * that the base class exposes through getResponse.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.PushNodeInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 推流节点
 */
public class PushNodeObserver extends SDKBaseObserver {
    private List<PushNodeInfo> pushNodeInfoList;
    private String tips;

    private Type listType = new TypeToken<ArrayList<PushNodeInfo>>() {
    }.getType();

    public List<PushNodeInfo> getPushNodeInfoList() {
        return pushNodeInfoList;
    }

    public String getTips() {
        return tips;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        pushNodeInfoList = mGson.fromJson(jsonArray, listType);
        // When getResponse() is null, tips keeps its previous value, which is null before the
        // first parse.
        if (getResponse() != null) {
            tips = getResponse().getMessage();
        }
    }
}
