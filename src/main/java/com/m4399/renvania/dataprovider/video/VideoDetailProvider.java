/*
 * Maps the whole reply object onto a VideoTabPageData with Gson and holds it for getDetail.
 * hasData turns true once a mapping has produced an object.
 */
package com.m4399.renvania.dataprovider.video;

import com.google.gson.GsonBuilder;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoTabPageData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailProvider extends NetworkDataProvider {

    public static final String PATH = "game-newVideoDetail.html";

    private VideoTabPageData detail;

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        // Each parse replaces the previous detail. serializeNulls only affects writing JSON, not
        // this read.
        detail = new GsonBuilder().serializeNulls().create().fromJson(data.toString(), VideoTabPageData.class);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return detail != null;
    }

    public VideoTabPageData getDetail() {
        return detail;
    }
}
