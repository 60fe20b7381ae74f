/*
 * Reads a guess-you-like video list from a dynamic API and keeps it in one list that is refilled
 * on each parse. JSON errors are caught and printed inside the parse. They never reach the base
 * class, so its caller gets no exception from a malformed response.
 */
package com.m4399.renvania.dataprovider.hotrecommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据提供器
 */
public class SyncGameDataProvider extends NetworkDataProvider {
    private List<Video> mGuessLikeVideos = new ArrayList<Video>();

    @Override
    protected void parseResponseData(JSONObject content) {
        try {
            // The list sits one level deeper, under result then guess_like.
            JSONObject resultObj = content.getJSONObject("result");
            JSONArray likeVideoArray = resultObj.getJSONArray("guess_like");
            // Cleared only after both lookups succeed, so a response lacking them keeps the
            // previous videos. A failure inside the loop leaves a partly filled list.
            clearData();
            for (int i = 0; i < likeVideoArray.length(); i++) {
                JSONObject object = likeVideoArray.getJSONObject(i);
                Video video = new Video();
                video.setId(object.getInt("video_id"));
                video.setVideoName(object.getString("video_name"));
                video.setGameName(object.getString("game_name"));
                // play_num is a numeric string; a bad value throws NumberFormatException, which
                // this catch does not handle.
                video.setPlayTimes(Integer.parseInt(object.getString("play_num")));
                video.setPictureURL(object.getString("video_logo"));
                video.setVideoPath(object.getString("video_url"));
                mGuessLikeVideos.add(video);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void clearData() {
        if (mGuessLikeVideos != null && mGuessLikeVideos.size() > 0) {
            mGuessLikeVideos.clear();
        }
    }

    public List<Video> getmGuessLikeVideos() {
        return mGuessLikeVideos;
    }

    @Override
    public boolean hasData() {
        // True when the last successful parse added at least one video, or when an older list was
        // kept after a failed lookup.
        return mGuessLikeVideos.size() != 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
