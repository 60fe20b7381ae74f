/*
 * Builds a paged video list from the "data" array. Page 1 clears the list, and each later page is
 * appended to it. hasMore and startKey, inherited from NetworkDataProvider, are updated from each
 * response, so callers can ask for the next page.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListProvider extends NetworkDataProvider {

    private List<Video> videos = new ArrayList<Video>();


    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        //第一页时，清空视频列表
        if (result.getInt("page") == 1) {
            // Any page number other than 1 is appended to whatever earlier pages left in the list.
            reset();
        }

        // 处理数组
        JSONArray dataArray = result.getJSONArray("data");

        // 遍历数组
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject temp = dataArray.getJSONObject(i);
            Video video = new Video();
            // Every key except video_prise is required. A missing one throws midway, and the
            // videos of this page that were already added stay in the list.
            video.setId(temp.getInt("video_id"));
            video.setVideoName(temp.getString("video_name"));
            User user = new User();
            user.setUserNick(temp.getString("author"));
            video.setUserAuthor(user);
            // play_num is sent as a string and parsed. A non-numeric value throws
            // NumberFormatException rather than JSONException.
            video.setPlayTimes(Integer.parseInt(temp.getString("play_num")));
            video.setPictureURL(temp.getString("video_logo"));
            // video_time is in seconds and is stored as clock-style text.
            video.setVideoDuration(TimeUtil.formatSecondsAsClock(temp.getInt("video_time")));
            video.setVideoPath(temp.getString("video_url"));
            video.setCreateTime(TimeUtil.formatRelativeTime(temp.getString("create_time")));
            video.setPaidouCount(temp.optInt("video_prise"));
            Game game = new Game();
            game.setGameName(temp.getString("game_name"));
            video.setGame(game);

            videos.add(video);
        }

        // These are set only after the whole page has parsed.
        hasMore = result.getBoolean("more");
        startKey = result.getString("startKey");
    }

    @Override
    public void reset() {
        // Clears the list in place, so any reference obtained from getVideos is emptied too.
        if (videos != null && videos.size() != 0) {

            videos.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True as soon as any page has added at least one video.
        return videos.size() != 0 ? true : false;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
