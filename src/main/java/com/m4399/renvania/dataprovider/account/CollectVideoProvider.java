/*
 * Accumulates a paged list of videos: page 1 empties the list, and later pages append to it. The
 * inherited hasMore and startKey are refreshed from each response. Each video carries a Game that
 * holds only the game name. getVideos returns the live list, so later parses change what a caller
 * already holds.
 */
package com.m4399.renvania.dataprovider.account;

import android.util.Log;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏视频里面的视频列表解析类
 *
 */
public class CollectVideoProvider extends NetworkDataProvider {

    private static final String LOG_TAG = "CollectDataProvider";

    private List<Video> videos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        // Writes the whole response to the info log on every parse.
        Log.i(LOG_TAG, jsonObject.toString());
        int page = jsonObject.getInt("page");
        // Page 1 starts a fresh list; any other page number appends, so parsing the same later
        // page twice lists its videos twice.
        if (page == 1)
            clearVideos();
        hasMore = jsonObject.optBoolean("more");
        startKey = jsonObject.optString("startKey");
        // data and most per-item keys are required; a JSONException partway through leaves the
        // items already added in the list.
        JSONArray dataArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject videoJson = dataArray.getJSONObject(i);
            Video video = new Video();
            //视频ID
            video.setId(videoJson.getInt("video_id"));
            //视频名称
            video.setVideoName(videoJson.getString("video_name"));
            //图片地址
            video.setPictureURL(videoJson.getString("video_logo"));
            video.setPlayTimes(videoJson.getInt("play_num"));
            video.setVideoPath(videoJson.getString("video_url"));
            video.setErrorMessage(videoJson.getString("error_message"));
            // video_status is optional and defaults to 0.
            video.setVideoStatus(videoJson.optInt("video_status"));

            Game game = new Game();
            game.setGameName(videoJson.getString("game_name"));
            video.setGame(game);
            videos.add(video);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }


    public void clearVideos() {
        // The null and size checks only guard clear; an empty list stays as it is.
        if (videos != null && videos.size() > 0)
            videos.clear();
    }


    public List<Video> getVideos() {
        return videos;
    }
}
