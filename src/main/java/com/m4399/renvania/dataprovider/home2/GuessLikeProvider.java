/*
 * Turns the "guess_like" array under "result" of a dynamic-API response into a list of Video
 * objects, each holding a Game that carries only its name. parseResult clears the list before
 * filling it, so each successful parse replaces the earlier results, and hasData reports whether
 * that list is non-empty.
 */
package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeProvider extends NetworkDataProvider {

    private List<Video> videos = new ArrayList<>();

    public GuessLikeProvider() {
    }


    @Override
    protected void parseResult(JSONObject jsonObject) {
        try {
            JSONObject jsonDetailTextVideos = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonDetailTextVideos.getJSONArray("guess_like");
            // Runs only after both lookups succeed; a response missing "result" or "guess_like"
            // goes straight to the catch, which clears the list anyway.
            reset();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Video video = new Video();
                video.setId(object.getInt("video_id"));
                video.setVideoName(object.getString("video_name"));
                Game game = new Game();
                game.setGameName(object.getString("game_name"));
                video.setGame(game);
                // "play_num" arrives as a string; a non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle.
                video.setPlayTimes(Integer.parseInt(object.getString("play_num")));
                video.setPictureURL(object.getString("video_logo"));
                video.setVideoPath(object.getString("video_url"));
                videos.add(video);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops any videos added before the failing item, so callers never see a partial list.
            reset();
        }
    }

    @Override
    public void reset() {
        if (videos != null && videos.size() > 0)
            videos.clear();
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
     * Returns the live list, not a copy, so a later parse or reset changes what the caller holds.
     */
    public List<Video> getVideos() {
        return videos;
    }

}
