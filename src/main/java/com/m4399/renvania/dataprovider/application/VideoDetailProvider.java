/*
 * Parses one video's details from a Static-type response into a Video, converting numeric fields
 * and times through TimeUtil before getVideo exposes it.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情数据提供
 */
public class VideoDetailProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    private Video video;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Assigned before any field is read, so a missing key or bad number partway through leaves
        // hasData true with a partly filled Video.
        video = new Video();
        video.setId(content.getInt("video_id"));
        video.setVideoName(content.getString("video_name"));
        video.setPictureURL(content.getString("video_logo"));
        video.setVideoPath(content.getString("video_url"));
        // play_num and uid are read as strings and parsed, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        video.setPlayTimes(Integer.parseInt(content.getString("play_num")));
        video.setVideoDuration(TimeUtil.showTime(content.getInt("video_time")));
        video.setUu(content.getString("video_uu"));
        video.setVu(content.getString("video_vu"));
        video.setPaidouCount(content.getInt("video_prise"));
        video.setGameName(content.getString("game_name"));
        video.setUserName(content.getString("author"));
        video.setUid(Integer.parseInt(content.getString("uid")));
        // create_time is read as a long and turned into its decimal string, e.g. 1500000000
        // becomes "1500000000", before formatting.
        video.setCreateTime(TimeUtil.format2LocalData(content.getLong("create_time") + ""));
        video.setErrorMessage(content.getString("error_message"));
    }

    @Override
    public boolean hasData() {
        return video != null;
    }

    /**************getter()*******************/

    public Video getVideo() {
        return video;
    }


}
