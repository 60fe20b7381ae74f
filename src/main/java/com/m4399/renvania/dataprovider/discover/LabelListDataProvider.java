/*
 * Collects the videos under one label across pages of a Static-type response, clearing on page 1
 * and appending otherwise. Paging state goes into the inherited hasMore and startKey fields, read
 * with defaults rather than required.
 */
package com.m4399.renvania.dataprovider.discover;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签下视频列表数据提供者
 */
public class LabelListDataProvider extends NetworkDataProvider {

    private String TAG = "LabelListDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    private List<Video> videos = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

        // 第一页先清空
        if (content.getInt("page") == 1) {
            clearCache();
        }

        // optBoolean and optString give false and "" when a key is missing, and run before the
        // loop, so paging state updates even if a video entry later throws.
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");

        JSONArray videoList = content.getJSONArray("data");

        for (int i = 0; i < videoList.length(); i++) {
            JSONObject obj = videoList.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            // Play counts come as strings and are parsed; non-numeric text throws
            // NumberFormatException.
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            video.setUserName(obj.getString("author"));
            video.setGameName(obj.getString("game_name"));
            video.setVideoDuration(TimeUtil.showTime(obj.getInt("video_time")));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            videos.add(video);
        }

    }

    /**
     * Public, so a caller can empty the list outside a page-1 response; an already empty list is
     * left untouched.
     */
    public void clearCache() {
        if (videos != null && videos.size() > 0) {
            videos.clear();
        }
    }

    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }

    /************getter()***********/

    public List<Video> getVideos() {
        return videos;
    }

}
