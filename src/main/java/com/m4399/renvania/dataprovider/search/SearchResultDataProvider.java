/*
 * Builds a paged list of search-result videos from dynamic-API responses. Each parse reads the
 * total count and the paging state, then maps every element of "videos" to a Video and appends it
 * to one shared list. Parsing never clears that list, so pages pile up until clearCacheData is
 * called; a caller starting a new query has to clear it first.
 */
package com.m4399.renvania.dataprovider.search;

import android.util.Log;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultDataProvider extends NetworkDataProvider {

    private String TAG = SearchResultDataProvider.class.getSimpleName();
    private int count;
    private List<Video> searchVideo = new ArrayList<Video>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        Log.i(TAG, content.toString());
        // count is the total reported by the server, not the size of the list, and getSearchCount
        // returns it unchanged.
        count = content.getInt("count");
        // optBoolean and optString fall back to false and an empty string when the server omits
        // these keys.
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");
        JSONArray videos = content.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject obj = videos.getJSONObject(i);
            Video video = new Video();

            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setGameName(obj.getString("game_name"));
            // play_num arrives as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException, an unchecked exception outside the declared JSONException.
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            // Type 1 marks this entry as a video; the game search provider stores games in the
            // same Video class with type 0.
            video.setType(1);
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            video.setUserName(obj.getString("author"));
            searchVideo.add(video);
        }
    }

    //获取search 视频列表
    public List<Video> getSearchVideos() {
        return searchVideo;
    }

    //获取search 视频数量
    public int getSearchCount() {
        return count;
    }

    //清空search 视频列表
    public void clearCacheData() {
        if (searchVideo != null && searchVideo.size() != 0) {
            searchVideo.clear();
        }
    }

    @Override
    public boolean hasData() {
        // True once any page has added a video, and false again only after clearCacheData.
        return searchVideo.size() != 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
