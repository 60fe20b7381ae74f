/*
 * Maps the reply onto a VideoLabelPageData with Gson and keeps it for getLabelPage, replacing the
 * previous page on each parse.
 */
package com.m4399.renvania.dataprovider.video;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoLabelPageData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLabelProvider extends NetworkDataProvider {

    public static final String PATH = "game-newTabVideo.html";

    private VideoLabelPageData labelPage;

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        Gson gson = new GsonBuilder().serializeNulls().create();
        labelPage = gson.fromJson(data.toString(), VideoLabelPageData.class);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // A page that parsed but has a null or empty video list counts as no data, even if its
        // other fields are filled.
        return labelPage != null
                && labelPage.getVideoList() != null
                && labelPage.getVideoList().size() > 0;
    }

    public VideoLabelPageData getLabelPage() {
        return labelPage;
    }
}
