/*
 * Holds two lists of the user's uploaded videos: those under review, from the "audit" array, and
 * those that passed, from the "data" array inside the "pass" object. Each section is parsed only
 * when its key is present, and it then replaces its list and its total count, so a response
 * carrying one section leaves the other as it was. The paging state, startKey and hasMore, is set
 * only by the "pass" section.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedVideoDataProvider extends NetworkDataProvider {

    private List<Video> mAuditVideoList = new ArrayList<>();
    private List<Video> mCompletedVideoList = new ArrayList<>();
    /**
     * Totals reported by the server, kept apart from the list sizes and returned by the count
     * getters.
     */
    private int mAuditVideoCount;
    private int mCompletedVideoCount;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        if (content.has("audit")) {
            parseAuditVideo(content.getJSONArray("audit"));
            // auditSum has to come with audit; if it is absent, getInt throws after the list has
            // already been replaced.
            mAuditVideoCount = content.getInt("auditSum");
        }
        if (content.has("pass") ) {
            parseCompleteVideo(content.getJSONObject("pass"));
            mCompletedVideoCount = content.getInt("passSum");
        }
    }

    private void parseAuditVideo(JSONArray jsonArray) throws JSONException {
        mAuditVideoList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            // create_time is read as a number and handed to TimeUtil.format2LocalData as its
            // decimal string.
            video.setCreateTime(TimeUtil.format2LocalData("" + obj.getLong("create_time")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setAuditState(obj.getInt("audit"));
            video.setAuditFailReason(obj.getString("failReason"));
            mAuditVideoList.add(video);
        }
    }

    private void parseCompleteVideo(JSONObject jsonObject) throws JSONException {
        mCompletedVideoList.clear();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Video video = new Video();
            video.setId(obj.getInt("video_id"));
            video.setVideoName(obj.getString("video_name"));
            video.setCreateTime(TimeUtil.format2LocalData("" + obj.getLong("create_time")));
            video.setPictureURL(obj.getString("video_logo"));
            video.setVideoPath(obj.getString("video_url"));
            // video_time is multiplied by 1000, putting it in the same millisecond unit that
            // TimeUtil.format receives from local durations; for example 90 becomes 90000.
            video.setVideoDuration(TimeUtil.format(obj.getLong("video_time") * 1000));
            video.setGameName(obj.getString("game_name"));
            video.setUu(obj.getString("video_uu"));
            video.setVu(obj.getString("video_vu"));
            video.setPaidouCount(obj.getInt("video_prise"));
            mCompletedVideoList.add(video);
        }
        // getString and getBoolean are strict: a "pass" object without startKey or more throws
        // after the list has been refilled.
        startKey = jsonObject.getString("startKey");
        hasMore = jsonObject.getBoolean("more");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True if either list has entries, so pending videos alone count as data.
        return (mAuditVideoList != null && !mAuditVideoList.isEmpty()
                || mCompletedVideoList != null && !mCompletedVideoList.isEmpty());
    }

    public boolean hasAuditVideo() {
        return mAuditVideoList != null && !mAuditVideoList.isEmpty();
    }

    public boolean hasCompletedVideo() {
        return mCompletedVideoList != null && !mCompletedVideoList.isEmpty();
    }

    public List<Video> getAuditVideoList() {
        return mAuditVideoList;
    }

    public List<Video> getCompletedVideoList() {
        return mCompletedVideoList;
    }

    public int getAuditVideoCount() {
        return mAuditVideoCount;
    }

    public int getCompletedVideoCount() {
        return mCompletedVideoCount;
    }

    /**
     * The next response that contains "audit" overwrites this value, as the next one with "pass"
     * does for the completed count.
     */
    public void setAuditVideoCount(int auditVideoCount) {
        mAuditVideoCount = auditVideoCount;
    }

    public void setCompletedVideoCount(int completedVideoCount) {
        mCompletedVideoCount = completedVideoCount;
    }
}
