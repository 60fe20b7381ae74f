/*
 * Parses a page of zone videos by handing the "data" array to JsonDataParser.parseVideosFromPush.
 * Each parse replaces the list with whatever the parser returns, and hasData is true when that
 * list is non-empty.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneVideoPageProvider extends NetworkDataProvider {

    private List<Video> videos;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.optJSONArray("data");
        // A missing "data" array passes null to the parser, and the stored list is whatever it
        // returns for that.
        videos = JsonDataParser.parseVideosFromPush(array);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videos != null && videos.size() > 0;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getPageUrl() {
        return "tvNav-zoneDetailPage.html";
    }

}
