/*
 * Turns one page of a paged video-list response into Video objects and appends them to a list that
 * persists across requests. A response with page 1 empties the list first, so later pages build up
 * behind it. hasMore and startKey, which belong to the base class, are refreshed on every parse
 * for use by the next request. Callers read the growing list through getmVideos, and hasData
 * reports whether it holds anything.
 */
package com.m4399.renvania.dataprovider.hotrecommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListDataProvider extends NetworkDataProvider {
    /**
     * One list is shared across pages, and the getter hands out this same instance, so callers see
     * later pages appear in it.
     */
    private ArrayList<Video> mVideos = new ArrayList<Video>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Page 1 marks a fresh load, so earlier entries are dropped; any other page number
        // appends.
        if(content.getInt("page") == 1) {
            clearCache();
        }

        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");

        JSONArray dataArray = content.getJSONArray("data");

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);

            Video video = new Video();
            // video_id and play_num arrive as strings and are parsed to int; a non-numeric value
            // throws NumberFormatException rather than JSONException.
            video.setId(Integer.parseInt(obj.getString("video_id")));
            video.setVideoName(obj.getString("video_name"));
            video.setGameName(obj.getString("game_name"));
            video.setVideoPath(obj.getString("video_url"));
            video.setPictureURL(obj.getString("video_logo"));
            // video_time is read as an int seconds-style value and handed to TimeUtil.showTime for
            // the display text.
            video.setVideoDuration(TimeUtil.showTime(obj.getInt("video_time")));
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setUserName(obj.getString("author"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            mVideos.add(video);
        }
    }

    private void clearCache() {
        if (mVideos != null & mVideos.size() != 0) {
            mVideos.clear();
        }
    }

    public ArrayList<Video> getmVideos() {
        return mVideos;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return mVideos.size() != 0;
    }



}
