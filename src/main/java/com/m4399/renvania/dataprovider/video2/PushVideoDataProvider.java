/*
 * Parses a result array of pushed videos into Video objects and replaces the previous contents on
 * every parse; this class reads no paging keys, so each response is the whole list.
 */
package com.m4399.renvania.dataprovider.video2;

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
 * @class PushVideoDataProvider
 * @brief 推片
 */
public class PushVideoDataProvider extends NetworkDataProvider {

    private List<Video> videos = new ArrayList<Video>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The list is emptied before result is read, so a response missing that array throws
        // JSONException after the old videos are already gone.
        clearVideos();
        JSONArray array = jsonObject.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Video video = new Video();
            // Uses the same mapping as PersonalPushDataProvider: push_id becomes the Video id,
            // title the name and logo the picture. All reads are lenient and default to 0 or empty
            // strings.
            video.setId(object.optInt("push_id"));
            video.setVideoPath(object.optString("video_url"));

            Game game = new Game();
            game.setId(object.optInt("game_id"));
            game.setGameName(object.optString("game_name"));
            video.setGame(game);

            video.setVideoName(object.optString("title"));
            video.setPictureURL(object.optString("logo"));
            video.setCreateTime(object.optString("ctime"));
            video.setPlayTimes(object.optInt("play_nums"));

            videos.add(video);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return videos.size() != 0;
    }

    public void clearVideos() {
        // Skips clearing when the list is null or already empty; the list is never replaced here,
        // so callers of getVideos keep a live reference.
        if (videos != null && videos.size() > 0) {
            videos.clear();
        }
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
