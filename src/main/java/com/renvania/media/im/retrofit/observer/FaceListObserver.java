/*
 * Loads the emoji group list with a local file cache: hasLocalData always returns true,
 * getLocalResponseIO reads the cached string back as a BaseResponse, and saveResponseIO writes the
 * fresh response only when its lastTime differs from the cached one. It extends BaseObserver
 * directly, so failures skip the SDK error handling and are ignored here.
 */
package com.renvania.media.im.retrofit.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.http.BaseObserver;
import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.util.FileUtils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.FaceGroup;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 表情列表
 * </pre>
 */
public class FaceListObserver extends BaseObserver {


    /**
     * The file key used by both load and save; the two must match for the cache to be found.
     */
    private static final String cacheKey = "face_list";
    private List<FaceGroup> faceGroupList;
    private long lastTime;
    private Type listType = new TypeToken<ArrayList<FaceGroup>>() {
    }.getType();


    public List<FaceGroup> getFaceGroupList() {
        return faceGroupList;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    protected BaseResponse getLocalResponseIO() {
        Object object = FileUtils.loadObject(LiveManager.getInstance().getApplicationContext(), cacheKey);
        // A missing or empty cache yields null rather than a response.
        String data = "";
        if (object != null) {
            data = (String) object;
        }
        if (!TextUtils.isEmpty(data)) {
            return mGson.fromJson(data, BaseResponse.class);
        }
        return null;
    }

    @Override
    protected boolean hasLocalData() {
        return true;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String msg) {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        if (json.has("data")) {
            if (json.get("data").isJsonArray()) {
                faceGroupList = mGson.fromJson(json.get("data"), listType);
            }
        }

        lastTime = GsonUtil.optLong(json, "lastTime");
    }

    @Override
    protected void saveResponseIO(BaseResponse response) {
        // Relies on lastTime having been set by parseResponseData for this response; the cached
        // copy is read fresh from the file for the comparison.
        BaseResponse localResponse = getLocalResponseIO();
        boolean lastTimeEquals = false;
        if (localResponse != null) {
            if (localResponse.getResult() != null && localResponse.getResult().isJsonObject()) {
                if (GsonUtil.optLong(localResponse.getResult().getAsJsonObject(), "lastTime") == this.lastTime) {
                    lastTimeEquals = true;
                }
            }
        }
        // For example, a cached lastTime of 100 and a new one of 100 skip the write, while a new
        // value of 120, or no cache at all, rewrites the file.
        if (lastTimeEquals) {
            //缓存里的最后更新时间和需要更新的版本里的最后更新时间一致，无需更新
            return;
        }

        // Copies only code, message and result into a fresh object; that string is what
        // getLocalResponseIO later deserializes into BaseResponse.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", response.getCode());
        jsonObject.addProperty("message", response.getMessage());
        jsonObject.add("result", response.getResult());

        FileUtils.saveObject(LiveManager.getInstance().getApplicationContext(), jsonObject.toString(), cacheKey);
    }
}
