/*
 * Builds a paged ranking list of videos from a Static-type response, clearing on page 1 and
 * appending otherwise, with each video carrying its play count and the count increase.
 */
package com.m4399.renvania.dataprovider.discover;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜数据提供者
 */
public class RankDataProvider extends NetworkDataProvider {

    private static final String TAG = "RankDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    // 排行榜内容
    private List<Video> mVideoRankList = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Only a page-1 response replaces the ranking; page 3 after pages 1 and 2 appends to both.
        if (content.getInt("page") == 1) {
            clearCache();
        }

        JSONArray data = content.getJSONArray("data");

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setVideoPath(obj.getString("video_url"));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoDuration(TimeUtil.showTime(obj.getInt("video_time")));
            // Unlike the other list providers, play_num is read with getInt here.
            video.setPlayTimes(obj.getInt("play_num"));
            video.setUserName(obj.getString("author"));
            video.setGameName(obj.getString("game_name"));
            video.setPlayTimeIncrease(obj.getInt("incNum"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            mVideoRankList.add(video);
        }

        // getBoolean and getString throw when "more" or "startKey" is missing, after the page's
        // videos were already added.
        hasMore = content.getBoolean("more");
        startKey = content.getString("startKey");

    }

    private void clearCache() {
        if (mVideoRankList != null & mVideoRankList.size() != 0) {
            mVideoRankList.clear();
        }

    }

    @Override
    public boolean hasData() {
        // True once any page has added a video; it stays true across later pages until a page-1
        // response with no items empties the list.
        return mVideoRankList != null && mVideoRankList.size() > 0;
    }

    /*******************getter()********************/

    public List<Video> getVideoRankList() {
        return mVideoRankList;
    }
}
