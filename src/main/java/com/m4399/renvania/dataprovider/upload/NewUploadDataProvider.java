/*
 * Builds a paged list of newly uploaded videos from static-API responses. A response with page 1
 * clears the list, and later pages append to it. Each page also updates the inherited hasMore and
 * startKey paging fields. Every element of "data" becomes a Video with author name, photo and uid,
 * play count, links, game name and a formatted creation time.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUploadDataProvider extends NetworkDataProvider {

    private ArrayList<Video> mVideos = new ArrayList<Video>();
    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Page 1 starts over, so a refresh replaces the list while pages 2, 3 and later extend it.
        if(content.getInt("page") == 1) {
            clearCache();
        }
        // optBoolean and optString fall back to false and an empty string when a page omits these
        // keys.
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");

        JSONArray dataArray = content.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setUserName(obj.getString("author"));
            // play_num is sent as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which stops the rest of the page from being read.
            video.setPlayTimes(Integer.parseInt(obj.getString("play_num")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            // create_time is passed to TimeUtil.format as the raw string from the response.
            video.setCreateTime(TimeUtil.format(obj.getString("create_time")));
            video.setGameName(obj.getString("game_name"));
            video.setUserPhoto(obj.getString("authorImg"));
            video.setUid(obj.getInt("uid"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            mVideos.add(video);
        }

    }

    private void clearCache() {

        boolean needClear = mVideos != null & mVideos.size() != 0;
        if (needClear) {
            mVideos.clear();
        }
    }

    public ArrayList<Video> getmVideos() {
        return mVideos;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True once any page has added a video; the list is emptied only when a page-1 response
        // arrives.
        return mVideos.size() != 0;
    }
}
