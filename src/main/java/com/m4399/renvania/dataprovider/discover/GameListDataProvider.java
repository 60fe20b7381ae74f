/*
 * Accumulates one game's video list across pages of a Static-type response: page 1 replaces the
 * list, later pages append, and each parse records the paging flags hasMore and startKey inherited
 * from NetworkDataProvider.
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
 * 单个游戏的视频列表数据提供者
 */
public class GameListDataProvider extends NetworkDataProvider {

    private static final String TAG = "GameDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    // 游戏视频
    private List<Video> videos = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        JSONArray videoArray = content.getJSONArray("data");

        // 第一页则清空
        if (content.getInt("page") == 1) {
            clearData();
        }

        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject obj = videoArray.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setUserName(obj.getString("author"));
            // play_num arrives as a string; a non-numeric value throws NumberFormatException.
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoDuration(TimeUtil.showTime(obj.getInt("video_time")));
            video.setVideoPath(obj.getString("video_url"));
            video.setCreateTime(TimeUtil.format(obj.getString("create_time")));
            video.setGameName(obj.getString("game_name"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            videos.add(video);
        }

        // Set only after every item is parsed, so a failure mid-page keeps the earlier paging
        // state while the items read before it stay in the list; a missing "more" key also throws
        // here.
        hasMore = content.getBoolean("more");
        startKey = content.getString("startKey");
    }

    private void clearData() {
        if (videos != null && videos.size() != 0) {
            videos.clear();
        }
    }

    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }

    public List<Video> getVideos() {
        return videos;
    }

}
