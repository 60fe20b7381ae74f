package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailProvider extends NetworkDataProvider {

    private Video video;

    public VideoDetailProvider() {
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Assigned before the required fields are read, so if a key is missing, JSONException
        // leaves a partly filled Video in place.
        video = new Video();
        video.setId(jsonObject.getInt("video_id"));
        video.setVideoName(jsonObject.getString("video_name"));
        Game game = new Game();
        game.setGameName(jsonObject.getString("game_name"));
        video.setGame(game);
        // "play_num" must be a numeric string; otherwise parseInt throws NumberFormatException.
        video.setPlayTimes(Integer.parseInt(jsonObject.getString("play_num")));
        video.setPictureURL(jsonObject.getString("video_logo"));
        video.setVideoPath(jsonObject.getString("video_url"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public boolean hasData() {
        return false;
    }

}
