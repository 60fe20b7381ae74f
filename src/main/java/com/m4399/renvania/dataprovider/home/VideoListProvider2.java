/*
 * Replaces the held videos with those in the response's "data" array on each parse. Each Video
 * gets a nested User that carries only the author nickname and a Game that carries only the game
 * name. reset also empties the list, and hasData reports whether any videos are held.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListProvider2 extends NetworkDataProvider {

    private List<Video> videos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        videos.clear();

        // "data" and every field read with a get method below are required; a missing one throws
        // JSONException and leaves only the videos parsed so far in the list.
        JSONArray videoList = result.getJSONArray("data");
        for(int i = 0; i < videoList.length(); i++) {
            JSONObject item = videoList.getJSONObject(i);
            Video video = new Video();
            video.setId(item.getInt("video_id"));
            video.setVideoName(item.getString("video_name"));
            User user = new User();
            user.setUserNick(item.getString("author"));
            video.setUserAuthor(user);
            // play_num is read as a string and then parsed, so a non-numeric value such as "1.2k"
            // throws NumberFormatException rather than JSONException.
            video.setPlayTimes(Integer.parseInt(item.getString("play_num")));
            video.setPictureURL(item.getString("video_logo"));
            // "video_time" is a count of seconds, which DateUtils formats into a clock-style
            // string before it is stored.
            String duration = DateUtils.formatSecondsAsClock(item.getInt("video_time"));
            video.setVideoDuration(duration);
            video.setVideoPath(item.getString("video_url"));
            video.setCreateTime(item.optString("create_time_format"));
            video.setPaidouCount(item.optInt("video_prise"));
            video.setTag(item.optString("video_tag"));
            Game game = new Game();
            game.setGameName(item.getString("game_name"));
            video.setGame(game);
            videos.add(video);
        }

    }

    @Override
    public void reset() {
        // Empties the list in place, so a list obtained earlier from getVideos also becomes empty.
        videos.clear();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !videos.isEmpty();
    }

    public List<Video> getVideos() {
        return videos;
    }
}
