/*
 * Parses the response's "data" array into a video list through JsonDataParser. Each parse replaces
 * the previous list, and hasData is true when at least one video is present.
 */
package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's star players ("game-starUser.html"): one video of each, with its author.
 */
public class StarUserDataProvider extends NetworkDataProvider {
    /**
     * Starts empty so getTalentVideos and hasData work before any response arrives.
     */
    private List<Video> talentVideos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray data = jsonObject.optJSONArray("data");
        // A missing or non-array "data" gives an empty list, so hasData is false for that answer,
        // not an error.
        talentVideos = data == null ? new ArrayList<Video>() : JsonDataParser.parseVideos(data.toString());
    }

    public List<Video> getTalentVideos() {
        return talentVideos;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !talentVideos.isEmpty();
    }
}
