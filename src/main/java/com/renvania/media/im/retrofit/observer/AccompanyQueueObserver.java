/*
 * Reads the queue screen response: the queued users from data, the resting users' avatars from
 * rest, and the queue count and a tip. It does not call the base parseResponseData, so only these
 * four fields are filled from the object.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 *     desc   :  排队用户信息
 * </pre>
 */
public class AccompanyQueueObserver extends SDKBaseObserver {

    private List<AccompanyQueueInfo> accompanyQueueInfoList;
    private String changeGameTips; // 变更游戏tips
    private List<String> userAvatarList; // 休息中头像列表
    private int count; // 队列个数


    private Type listType = new TypeToken<ArrayList<AccompanyQueueInfo>>() {
    }.getType();


    public List<AccompanyQueueInfo> getAccompanyQueueInfoList() {
        return accompanyQueueInfoList;
    }

    public String getChangeGameTips() {
        return changeGameTips;
    }

    public int getCount() {
        return count;
    }

    public List<String> getUserAvatarList() {
        return userAvatarList;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        if (json.has("data")) {
            accompanyQueueInfoList = mGson.fromJson(json.get("data"), listType);
        }
        if (json.has("rest")) {
            // Gson first builds a String array; Arrays.asList wraps it in a fixed-size list, so
            // callers cannot add or remove entries.
            userAvatarList = Arrays.asList(mGson.fromJson(json.get("rest"), String[].class));
        }
        // count and tip are read through the opt helpers without a has check, unlike data and rest
        // above.
        count = GsonUtil.optInt(json, "count");
        changeGameTips = GsonUtil.optString(json, "tip");
    }
}
