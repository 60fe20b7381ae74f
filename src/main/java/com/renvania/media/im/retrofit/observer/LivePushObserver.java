/*
 * Reads a push-stream setup response into the push URL, push id, room id, channel and a sunshine
 * value, all exposed by getters. The hooks are empty, so callers read the fields after parsing
 * finishes.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

public class LivePushObserver extends SDKBaseObserver {
    private String pushUrl;
    private String channel;
    private int pushId;
    private String roomId;
    private int sunshineNum;

    public String getChannel() {
        return channel;
    }

    public int getPushId() {
        return pushId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSunshineNum() {
        return sunshineNum;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // These four keys are read with a bare get, so if one is missing the method throws and the
        // fields after it keep their previous values.
        pushUrl = jsonObject.get("url").getAsString();
        pushId = jsonObject.get("push_id").getAsInt();
        roomId = jsonObject.get("room_id").getAsString();
        channel = jsonObject.get("channel").getAsString();
        // "sunshine_value" is the only key read through GsonUtil.optInt rather than a bare get.
        sunshineNum = GsonUtil.optInt(jsonObject, "sunshine_value");
    }

}
