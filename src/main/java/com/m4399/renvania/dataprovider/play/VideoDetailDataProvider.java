/*
 * Fills a single Video from a static API reply with author, game, description, counts and tags. It
 * also keeps two extra strings, a play-count key and a download-URL API address, for separate
 * getters. setVideo lets a caller supply a video directly, which makes hasData true without a
 * request.
 */
package com.m4399.renvania.dataprovider.play;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.entity.VideoTag.VideoTAG;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频详情
 */
public class VideoDetailDataProvider extends NetworkDataProvider {
    private static final String TAG = VideoDetailDataProvider.class.getSimpleName();
    private Video mVideo;
    private String mPlayNumKey;
    private String mLetvDownloadUrlApi;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // The new Video is assigned before any field is read. If a later field is missing and
        // parsing throws, hasData still reports true for a partly filled video.
        mVideo = new Video();
        mVideo.setUid(Integer.parseInt(content.getString("uid")));
        mVideo.setGameId(Integer.parseInt(content.getString("game_id")));
        mVideo.setGameName(content.getString("game_name"));
        mVideo.setUserName(content.getString("author"));
        mVideo.setDescription(content.getString("description"));
        // play_num is a numeric string parsed with Integer.parseInt, while video_prise is read
        // directly with getInt.
        mVideo.setPlayTimes(Integer.parseInt(content.getString("play_num")));
        mVideo.setUserPhoto(content.getString("authorImg"));
        mVideo.setPaidouCount(content.getInt("video_prise"));
        mPlayNumKey = content.getString("playNumKey");
        mLetvDownloadUrlApi = content.getString("letv_url");

        // Gson maps the tags array onto VideoTAG objects. Arrays.asList wraps that array in a
        // fixed-size list, so adding or removing tags on it throws UnsupportedOperationException.
        VideoTAG[] videoTAGs = new Gson().fromJson(content.getJSONArray("tags").toString(), VideoTAG[].class);
        mVideo.setVideoTAGs(Arrays.asList(videoTAGs));
    }

    @Override
    public boolean hasData() {
        return mVideo != null;
    }

    public Video getVideo() {
        return mVideo;
    }

    public void setVideo(Video video) {
        this.mVideo = video;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    public String getPlayNumKey() {
        return mPlayNumKey;
    }

    public String getLetvDownloadUrlApi() {
        return mLetvDownloadUrlApi;
    }
}
