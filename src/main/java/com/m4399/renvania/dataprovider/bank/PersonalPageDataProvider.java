/*
 * Parses one page of the user's own videos into Video objects and appends them to a list that is
 * emptied when the response reports page 1. Most fields are read with strict getters, so a missing
 * key or a non-numeric video_id or play_num aborts the parse. Paging state is stored after the
 * loop.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 个人页面数据加载类
 */
public class PersonalPageDataProvider extends NetworkDataProvider {
    private static final String TAG14 = "PersonalPageDataProvider";

    private List<Video> videos = new ArrayList<Video>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.getInt("page") == 1) {
            reset();
        }

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject video = jsonArray.getJSONObject(i);

            Video personalVideo = new Video();
            // video_id and play_num arrive as strings and go through Integer.parseInt, which
            // throws NumberFormatException on text such as "12a" or an empty value.
            personalVideo.setId(Integer.parseInt(video.getString("video_id")));
            personalVideo.setVideoName(video.getString("video_name"));
            // video_time must be an integer; TimeUtil converts it into the duration string stored
            // on the video.
            personalVideo.setVideoDuration(TimeUtil.formatSecondsAsClock(video.getInt("video_time")));
            personalVideo.setPictureURL(video.getString("video_logo"));
            personalVideo.setVideoPath(video.getString("video_url"));
            Game game = new Game();
            game.setGameName(video.getString("game_name"));
            personalVideo.setGame(game);
            personalVideo.setPlayTimes(Integer.parseInt(video.getString("play_num")));
            personalVideo.setErrorMessage(video.getString("error_message"));
            personalVideo.setPaidouCount(video.getInt("video_prise"));
            personalVideo.setVideoStatus(video.optInt("video_status"));

            // feed_id and desc are optional; when they are absent the setters are skipped and the
            // Video keeps its own defaults.
            if (video.has("feed_id")) {
                personalVideo.setDynimicId(video.getInt("feed_id"));
            }
            if (video.has("desc")) {
                personalVideo.setReviewComment(video.getString("desc"));
            }

            videos.add(personalVideo);
        }

        // These are set only after every entry has parsed, so a failing entry leaves hasMore and
        // startKey at the previous page's values while the earlier entries of this page are
        // already in the list.
        hasMore = jsonObject.getBoolean("more");
        startKey = jsonObject.getString("startKey");
    }

    @Override
    public void reset() {
        if(videos==null ||videos.size()==0){
            return;
        }
        videos.clear();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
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
