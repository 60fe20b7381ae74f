/*
 * Reads one flat Static-type object into two entities, a Game and its featured Video, which share
 * fields such as game_name and video_logo; hasData requires both to exist.
 */
package com.m4399.renvania.dataprovider.discover;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏信息数据提供者
 */
public class GameDataProvider extends NetworkDataProvider {

    private static final String TAG = "GameDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    // 游戏信息
    private Game game;

    // 游戏的视频信息
    private Video gameVideo;


    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        game = new Game();
        // Ids, counts and the star rating arrive as strings and are parsed, so a non-numeric value
        // throws NumberFormatException; game_star "4.5" becomes 4.5f.
        game.setId(Integer.parseInt(content.getString("game_id")));
        game.setGameName(content.getString("game_name"));
        game.setGameIntro(content.getString("game_summary"));
        game.setVideoCount(Integer.parseInt(content.getString("video_sum")));
        game.setGameIconURL(content.getString("game_logo"));
        game.setStarCount(Float.valueOf(content.getString("game_star")));
        // The game's picture is the video cover, the same video_logo value also given to gameVideo
        // below.
        game.setPictureURL(content.getString("video_logo"));

        gameVideo = new Video();
        gameVideo.setId(Integer.parseInt(content.getString("video_id")));
        gameVideo.setVideoPath(content.getString("video_url"));
        gameVideo.setVideoName(content.getString("video_name"));
        gameVideo.setPictureURL(content.getString("video_logo"));
        gameVideo.setGameName(content.getString("game_name"));
        gameVideo.setUu(content.getString("video_uu"));
        gameVideo.setVu(content.getString("video_vu"));
    }

    @Override
    public boolean hasData() {
        // If a field throws after game is replaced but before gameVideo is, the old gameVideo
        // stays, so the pair may come from different responses.
        return game != null && gameVideo != null;
    }

    public Game getGame() {
        return game;
    }

    public Video getGameVideo() {
        return gameVideo;
    }
}
