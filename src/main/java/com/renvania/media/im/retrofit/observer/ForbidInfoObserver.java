/*
 * Reads the muted-user lists set by anchors and by managers from one response and records whether
 * the request succeeded. Each list stays null when its key is absent, so callers need a null check
 * even after success.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.ForbidInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 禁言信息
 * </pre>
 */
public class ForbidInfoObserver extends SDKBaseObserver {

    private List<ForbidInfo> anchorForbidInfos;
    private List<ForbidInfo> managerForbidInfos;
    /**
     * Set only in onSuccess, so it stays false after a failure or before any response arrives.
     */
    private boolean loadDataSuccess; //数据加载成功
    private Type listType = new TypeToken<ArrayList<ForbidInfo>>() {
    }.getType();

    public ForbidInfoObserver() {
        loadDataSuccess = false;
    }

    public List<ForbidInfo> getAnchorForbidInfos() {
        return anchorForbidInfos;
    }

    public List<ForbidInfo> getManagerForbidInfos() {
        return managerForbidInfos;
    }

    public boolean isLoadDataSuccess() {
        return loadDataSuccess;
    }

    @Override
    protected void onSuccess() {
        loadDataSuccess = true;
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        if (json.has("anchor")) {
            // Each present key must hold an array; any other type makes getAsJsonArray throw
            // IllegalStateException.
            JsonArray jsonArray = json.get("anchor").getAsJsonArray();
            anchorForbidInfos = mGson.fromJson(jsonArray, listType);
        }
        if (json.has("manager")) {
            JsonArray jsonArray = json.get("manager").getAsJsonArray();
            managerForbidInfos = mGson.fromJson(jsonArray, listType);
        }
    }

}
