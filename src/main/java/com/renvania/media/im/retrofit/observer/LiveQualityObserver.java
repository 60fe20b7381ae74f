/*
 * Handles a response whose result is a JSON array by overriding the array form of
 * parseResponseData, turning it into a list of LiveQuality entries.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiveQualityObserver extends SDKBaseObserver {
    private Type listType = new TypeToken<ArrayList<LiveQuality>>() {
    }.getType();
    private List<LiveQuality> qualityList;

    /**
     * Returns null until an array response has been parsed.
     */
    public List<LiveQuality> getLiveQualityList() {
        return qualityList;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        // The ArrayList<LiveQuality> token lets Gson build typed elements from the raw array.
        qualityList = mGson.fromJson(jsonArray, listType);
    }
}
