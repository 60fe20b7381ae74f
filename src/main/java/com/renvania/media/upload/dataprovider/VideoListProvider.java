/*
 * Parses one page of a video listing into Video objects and paging state. parseResponse calls
 * parseData with the result object. The optional data array replaces the list, then the required
 * count, startKey and more fields set the total and the base class's paging fields, which are read
 * through getStartKey and hasMore.
 */
package com.renvania.media.upload.dataprovider;

import com.renvania.framework.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListProvider extends NetworkDataProvider {
    /**
     * Refilled, not appended to, on each parse; it keeps the previous page when a response has no
     * data array.
     */
    private List<Video> videos = new ArrayList<>();
    // 总数
    private int count;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        if (data.has("data")) {
             parseVideos(data.getJSONArray("data"));
        }
        // A missing count, startKey or more throws after videos were already replaced, so the list
        // is updated while onFailure is reported.
        count = data.getInt("count");
        startKey = data.getString("startKey");
        more = data.getBoolean("more");
    }

    @Override
    public boolean hasData() {
        return !videos.isEmpty();
    }

    /**
     * Clamped at zero: a count of 0 stays 0 after the decrement.
     */
    public void decrementCount() {
        count--;
        if (count < 0) {
            count = 0;
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * 获取本次接口请求到的视频集合
     *
     * @return 视频集合
     */
    public List<Video> getVideos() {
        // Returns the live list, which the next parse clears and refills.
        return videos;
    }

    private void parseVideos(JSONArray data) throws JSONException {
        videos.clear();
        for (int i = 0; i < data.length(); i++) {
            // video_id, video_name and video_logo are required. If one is missing, the parse
            // throws and leaves only the earlier entries in the list, while other fields fall back
            // to the opt defaults.
            JSONObject jsonObject = data.getJSONObject(i);
            Video video = new Video();
            video.setVideoId(jsonObject.getInt("video_id"));
            video.setVideoName(jsonObject.getString("video_name"));
            video.setCreateTimeFormat(jsonObject.optString("create_time_format"));
            video.setVideoLogo(jsonObject.getString("video_logo"));
            video.setAudit(jsonObject.optInt("audit"));
            video.setFailReason(jsonObject.optString("failReason"));
            video.setWaitTime(jsonObject.optString("wait_time"));
            video.setDescription(jsonObject.optString("description"));
            video.setGameId(jsonObject.optInt("game_id", 0));
            video.setEditState(jsonObject.optInt("edit_state", 0));
            video.setUserLogo(jsonObject.optString("user_logo"));
            video.setUserLogoOriginal(jsonObject.optString("user_logo_original"));
            video.setTabType(jsonObject.optInt("tab_type", 0));
            video.setGameType(jsonObject.optInt("gameType", 0));
            video.setSource(jsonObject.optInt("source", 0));
            video.setSourceRemark(jsonObject.optString("source_remark"));
            video.setVideoRelateActivity(jsonObject.optInt("video_relate_activity", 0));
            video.setVideoRelateActivityTitle(jsonObject.optString("video_relate_activity_title"));

            video.setVideoUrl(jsonObject.optString("video_url"));
            // video_time is scaled by 1000 before formatting, so 90 is passed as 90000.
            video.setVideoTime(TimeFormatUtils.formatDuration(jsonObject.optLong("video_time") * 1000));
            video.setGameName(jsonObject.optString("game_name"));
            video.setVideoPrise(jsonObject.optInt("video_prise"));
            video.setPlayNum(jsonObject.optInt("play_num"));
            video.setCollectNum(jsonObject.optInt("collect_num"));
            videos.add(video);
        }
    }
}
