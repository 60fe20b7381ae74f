/*
 * Parses a page of videos from the result array into Video objects, each with a Game that holds
 * only the name. parseResult empties the list first, so each response replaces the previous one.
 * hasData is true once at least one video has been read.
 */
package com.m4399.renvania.dataprovider.video2;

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
 * 视频列表数据提供
 */

public class VideoListProvider extends NetworkDataProvider {

    /**
     * 视频列表内容
     */
    private List<Video> videos = new ArrayList<Video>();


    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        clearVideos();
        // result and every field read with getInt or getString are required. A missing one throws
        // JSONException after the list has already been cleared, leaving only the entries parsed
        // before it.
        JSONArray video_arr = jsonObject.getJSONArray("result");
        JSONObject jsonObj = null;
        for (int i = 0; i < video_arr.length(); i++) {
            jsonObj = video_arr.getJSONObject(i);
            Video video = new Video();
            video.setId(jsonObj.getInt("video_id"));
            video.setVideoName(jsonObj.getString("video_name"));
            video.setPictureURL(jsonObj.getString("video_logo"));
            video.setPlayTimes(jsonObj.getInt("play_num"));
            video.setVideoPath(jsonObj.getString("video_url"));
            video.setErrorMessage(jsonObj.getString("error_message"));
            video.setVideoStatus(jsonObj.optInt("video_status"));

            Game game = new Game();
            game.setGameName(jsonObj.getString("game_name"));
            video.setGame(game);
            this.videos.add(video);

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

    /**
     * Public so callers can empty the list outside a parse; an already empty list is left
     * untouched.
     */
    public void clearVideos() {
        if (this.videos != null && this.videos.size() > 0)
            this.videos.clear();
    }

    public List<Video> getVideos() {
        return this.videos;
    }

}
