/*
 * Parses one page of a user's pushed videos into Video objects held in a list that accumulates
 * across pages and is emptied when the response reports page 1. Entry fields use lenient opt
 * reads, so missing keys become 0 or empty strings; only page, data, more and startKey are
 * required.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 个人主页，视频信息dataprovider，返回推片信息
 */
public class PersonalPushDataProvider extends NetworkDataProvider {
    private List<Video> videos = new ArrayList<Video>();

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.getInt("page") == 1) {
            reset();
        }

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject video = jsonArray.getJSONObject(i);

            Video personalVideo = new Video();
            // push_id becomes the Video id, the same mapping that PushVideoDataProvider and
            // VideoDetailDataProvider use for these keys.
            personalVideo.setId(video.optInt("push_id"));
            personalVideo.setVideoPath(video.optString("video_url"));
            Game game = new Game();
            game.setId(video.optInt("game_id"));
            game.setGameName(video.optString("game_name"));
            personalVideo.setGame(game);
            personalVideo.setVideoName(video.optString("title"));
            personalVideo.setPictureURL(video.optString("logo"));
            personalVideo.setCreateTime(video.optString("ctime"));
            personalVideo.setPlayTimes(video.optInt("play_nums"));

            videos.add(personalVideo);
        }

        // Paging values are written after the entries, so callers read them together with the
        // newly appended videos.
        hasMore = jsonObject.getBoolean("more");
        startKey = jsonObject.getString("startKey");
    }

    @Override
    public void reset() {
        // The guard makes reset do nothing on an empty list; the list object itself is kept, never
        // replaced.
        if (videos == null || videos.size() == 0) {
            return;
        }
        videos.clear();
    }


    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }

    /**
     * 视频集合
     *
     * @return 视频集合
     */
    public List<Video> getVideos() {
        return videos;
    }

}
