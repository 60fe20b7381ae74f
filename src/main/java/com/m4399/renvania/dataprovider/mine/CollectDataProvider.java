/*
 * Builds the list of collected videos from paged Dynamic-type responses. A page 1 response clears
 * the list, and every later page appends to it. Each parse also logs the raw response and
 * refreshes the base class's hasMore and startKey. getCollectVideos returns the live list, and
 * clearCache is public so callers can empty it directly.
 */
package com.m4399.renvania.dataprovider.mine;

import android.util.Log;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectDataProvider extends NetworkDataProvider {
    private String TAG ="CollectDataProvider";
    private List<Video> collectVideo = new ArrayList<Video>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Logs the whole response body at info level on every parse.
        Log.i(TAG, content.toString());

        if(content.getInt("page") == 1) {
            clearCache();
        }

        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");

        JSONArray data = content.getJSONArray("data");
        for(int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            Video video = new Video();
            // Unlike the hot-recommend list, video_id and play_num are read with getInt here. Each
            // item must also carry error_message, or getString throws and the rest of the page is
            // skipped.
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setPictureURL(obj.getString("video_logo"));
            video.setPlayTimes(obj.getInt("play_num"));
            video.setVideoPath(obj.getString("video_url"));
            video.setGameName(obj.getString("game_name"));
            video.setErrorMessage(obj.getString("error_message"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            collectVideo.add(video);
        }
    }

    /**
     * Public, so a caller can empty the list without a request; a page 1 response also calls it.
     */
    public void  clearCache(){
        if(collectVideo != null && collectVideo.size() > 0) {
            collectVideo.clear();
        }
    }

    public List<Video> getCollectVideos() {
        return collectVideo;
    }

    @Override
    public boolean hasData() {
        return  collectVideo.size() != 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
