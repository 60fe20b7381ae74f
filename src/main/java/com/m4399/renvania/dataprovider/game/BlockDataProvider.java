/*
 * Parses one game's block response into four lists, one for live rooms and three for videos, each
 * read from its own array key. A missing or non-array key gives an empty list instead of null.
 * Each parse replaces all four lists. hasData is true when any list has an entry.
 */
package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's blocks ("game-block.html"): its live rooms ("live") and its popular ("hits"),
 * recommended ("prise") and newest ("new") videos.
 */
public class BlockDataProvider extends NetworkDataProvider {
    /**
     * Starts empty so the getters and hasData, which calls isEmpty on each list, work before the
     * first parse.
     */
    private List<LiveInfo> liveList = new ArrayList<>();
    private List<Video> hotVideos = new ArrayList<>();
    private List<Video> recommendVideos = new ArrayList<>();
    private List<Video> newVideos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray live = jsonObject.optJSONArray("live");
        // optJSONArray returns null when the key is absent or not an array, and that case becomes
        // a fresh empty list; otherwise the array is serialised back to a string for
        // JsonDataParser.
        liveList = live == null ? new ArrayList<LiveInfo>() : JsonDataParser.parseLiveInfos(live.toString());
        hotVideos = videos(jsonObject, "hits");
        recommendVideos = videos(jsonObject, "prise");
        newVideos = videos(jsonObject, "new");
    }

    /**
     * Shared by the three video keys, with the same null-to-empty rule as the live rooms.
     */
    private static List<Video> videos(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        return array == null ? new ArrayList<Video>() : JsonDataParser.parseVideos(array.toString());
    }

    public List<LiveInfo> getLiveList() {
        return liveList;
    }

    public List<Video> getHotVideos() {
        return hotVideos;
    }

    public List<Video> getRecommendVideos() {
        return recommendVideos;
    }

    public List<Video> getNewVideos() {
        return newVideos;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // For example, a response where only "new" holds two videos still counts as having data.
        return !liveList.isEmpty() || !hotVideos.isEmpty() || !recommendVideos.isEmpty() || !newVideos.isEmpty();
    }
}
