/*
 * Builds the recommended-video list from a static API reply, one Video per entry of the videos
 * array, and hands it out through getRecommendVideos. Each parse clears the list first, so the
 * list holds only the latest response.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoDataProvider extends NetworkDataProvider {

    private List<Video> mRecommendVideos;

    public RecommendVideoDataProvider() {
        mRecommendVideos = new ArrayList<Video>();
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        mRecommendVideos.clear();
        JSONArray videoArray = content.getJSONArray("videos");
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject obj = videoArray.getJSONObject(i);
            Video video = new Video();
            // Numeric fields arrive as strings, so id and play count go through Integer.parseInt,
            // and a non-numeric value throws NumberFormatException. A missing field throws
            // JSONException partway through, leaving the videos added before it in the list.
            video.setId(Integer.parseInt(obj.getString("video_id")));
            video.setVideoName(obj.getString("video_name"));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            video.setPlayTimes(Integer.parseInt( obj.getString("play_num")));
            video.setUserName(obj.getString("author"));
            video.setVideoDuration(obj.getString("video_time"));
            video.setGameName(obj.getString("game_name"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            mRecommendVideos.add(video);
        }

    }

    /**
     * Returns the live list, so a later parse changes what callers already hold.
     */
    public List<Video> getRecommendVideos() {
        return mRecommendVideos;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True only when the last parse produced at least one video; an empty videos array gives
        // false.
        return mRecommendVideos != null && mRecommendVideos.size() > 0;
    }
}
