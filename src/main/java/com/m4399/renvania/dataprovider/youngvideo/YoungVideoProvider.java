/*
 * Turns the "data" array of a JSON response into a list of Video objects, each with an author
 * User. The list is emptied at the start of every parse, and also by reset, which overrides the
 * base method. hasData and getVideos read the list that the last parse filled.
 */
package com.m4399.renvania.dataprovider.youngvideo;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoungVideoProvider extends NetworkDataProvider {

    private List<Video> videos = new ArrayList<>();

    public static final String youngVideoPage = "video-youngVideo.html";

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        videos.clear();
        // "data" and every field read with a get call are required, so a missing one throws
        // JSONException and leaves only the videos parsed before it.
        JSONArray array = jsonObject.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            Video video = new Video();
            video.setId(jo.getInt("video_id"));
            video.setVideoName(jo.getString("video_name"));
            User user = new User();
            user.setUserNick(jo.getString("author"));
            video.setUserAuthor(user);
            // "play_num" arrives as a string and is parsed to an int, so non-numeric text makes
            // parseInt throw NumberFormatException.
            video.setPlayTimes(Integer.parseInt(jo.getString("play_num")));
            video.setPictureURL(jo.getString("video_logo"));
            // "video_time" is passed to formatSecondsAsClock, which turns it into clock text.
            video.setVideoDuration(DateUtils.formatSecondsAsClock(jo.getInt("video_time")));
            video.setVideoPath(jo.getString("video_url"));
            // Optional fields: a missing "create_time_format" gives "" and a missing "video_prise"
            // gives 0.
            video.setCreateTime(jo.optString("create_time_format"));
            video.setPaidouCount(jo.optInt("video_prise"));
            videos.add(video);

        }

    }

    @Override
    public void reset() {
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
