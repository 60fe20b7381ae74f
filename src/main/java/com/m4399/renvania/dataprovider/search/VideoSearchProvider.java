/*
 * Parses one page of video search results: it stores the total count, sets the inherited paging
 * fields hasMore and startKey, and appends a Video for each entry, with a User for the author and
 * a Game for the game name. parseResult does not empty the list, so pages build up until clear is
 * called.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSearchProvider extends NetworkDataProvider {

    private int totalCount;
    private String logTag = "SearchResultVideoDataProvider";

    private List<Video> videos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject content) throws JSONException {
        // "count" and "videos" are required, and a missing "more" or "startKey" gives false or "".
        totalCount = content.getInt("count");
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");
        JSONArray jsonArray = content.getJSONArray("videos");
        JSONObject o;
        for (int i = 0; i < jsonArray.length(); i++) {
            o = jsonArray.getJSONObject(i);
            Video video = new Video();
            User user = new User();
            // Every field read in this loop is required, so one missing key throws JSONException
            // and leaves only the videos appended before it.
            user.setUserNick(o.getString("author"));
            video.setUserAuthor(user);
            Game game = new Game();
            game.setGameName(o.getString("game_name"));
            video.setGame(game);
            video.setId(o.getInt("video_id"));
            video.setVideoName(o.getString("video_name"));
            // "play_num" arrives as a string, for example "1200" gives 1200; non-numeric text
            // makes parseInt throw NumberFormatException.
            video.setPlayTimes(Integer.parseInt(o.getString("play_num")));
            video.setPictureURL(o.getString("video_logo"));
            video.setVideoPath(o.getString("video_url"));
            // Every parsed search result gets type 3.
            video.setType(3);
            videos.add(video);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }


    @Override
    public boolean hasData() {
        return videos.size() > 0;
    }

    /**
     * Empties the accumulated videos so that a new search starts from an empty list.
     */
    public void clear() {
        if (videos != null && videos.isEmpty() == false) {
            videos.clear();
        }
    }

    public List<Video> getVideos() {
        return videos;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
