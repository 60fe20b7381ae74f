/*
 * Collects a live room's guest listing: guests deserialized from "list", stealth and total counts,
 * a capacity, and two hint strings. It extends the framework BaseObserver directly, and its
 * success and failure hooks are empty. Results are therefore only available by reading the getters
 * after parseResponseData has run.
 */
package com.renvania.media.im.retrofit.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.http.BaseObserver;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveGuestObserver extends BaseObserver {
    /**
     * The TypeToken keeps the ArrayList<LiveGuest> element type so Gson produces LiveGuest objects
     * rather than raw maps.
     */
    private Type listType = new TypeToken<ArrayList<LiveGuest>>() {
    }.getType();
    private int mysteryCount;
    private int totalCount;
    private int maxCount;
    private ArrayList<LiveGuest> guestList;
    private String guestTips;
    private String maxTips;

    public ArrayList<LiveGuest> getGuestList() {
        return guestList;
    }

    public String getGuestTips() {
        return guestTips;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getMaxTips() {
        return maxTips;
    }

    public int getMysteryCount() {
        return mysteryCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // JSON keys differ from field names here: "stealth_count" feeds mysteryCount and "count"
        // feeds totalCount, each with 0 passed as the fallback.
        mysteryCount = GsonUtil.optInt(jsonObject, "stealth_count",0);
        totalCount = GsonUtil.optInt(jsonObject, "count",0);
        guestList = mGson.fromJson(jsonObject.get("list"), listType);
        // 100 is passed as the fallback capacity for "max_count".
        maxCount = GsonUtil.optInt(jsonObject, "max_count",100);
        String hint = GsonUtil.optString(jsonObject, "hint","");
        // guestTips is replaced only by a non-empty hint, so an empty hint keeps whatever tip an
        // earlier parse stored, or null if there was none.
        if(!TextUtils.isEmpty(hint)){
            guestTips = hint;
        }
        // maxTips, by contrast, is overwritten on every parse, with "" passed as the fallback.
        maxTips = GsonUtil.optString(jsonObject, "limit_hint","");
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void onSuccess() {

    }
}
