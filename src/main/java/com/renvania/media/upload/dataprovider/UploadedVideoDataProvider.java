/*
 * Turns a JSON response into a page of Video objects. It also records the total count and the
 * paging fields startKey and hasMore, which are inherited from NetworkDataProvider. Each parse
 * replaces the list, so it holds only the latest page. deleteVideo adjusts only the stored count.
 */
package com.renvania.media.upload.dataprovider;

import com.renvania.framework.util.ByteSizeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedVideoDataProvider extends NetworkDataProvider {

    private List<Video> uploadedVideoList = new ArrayList<Video>();
    /**
     * Total taken from the response "count" field and lowered locally by deleteVideo.
     */
    private int count;

    @Override
    public boolean hasData() {
        return !uploadedVideoList.isEmpty();
    }


    @Override
    protected void parseResponseData(JSONObject jsonObject)
            throws JSONException {
        // The "data" array is optional; without it, the previous page stays in the list. getInt,
        // getString and getBoolean throw JSONException if "count", "startKey" or "more" is
        // missing.
        if (jsonObject.has("data")) {
            parseVideo(jsonObject.getJSONArray("data"));
        }
        count = jsonObject.getInt("count");
        startKey = jsonObject.getString("startKey");
        hasMore = jsonObject.getBoolean("more");
    }

    private void parseVideo(JSONArray jsonArray) throws JSONException {
        // Clearing first keeps the list to this response's entries only.
        uploadedVideoList.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Video uploadedVideo = new Video();
            // video_id, video_name and video_logo are required and throw JSONException if absent.
            // The opt fields fall back to 0 or an empty string.
            uploadedVideo.setId(jsonObject.getInt("video_id"));

            uploadedVideo.setVideoName(jsonObject.getString("video_name"));
            uploadedVideo.setCreateTime(jsonObject.optString("create_time_format"));

            uploadedVideo.setPictureURL(jsonObject.getString("video_logo"));

            uploadedVideo.setAuditState(jsonObject.optInt("audit"));
            uploadedVideo.setAuditFailReason(jsonObject.optString("failReason"));
            uploadedVideo.setAuditEstimatedTime(jsonObject.optString("wait_time"));
            uploadedVideo.setDescription(jsonObject.optString("description"));
            uploadedVideo.setGameId(jsonObject.optInt("game_id", 0));

            uploadedVideo.setEditState(jsonObject.optInt("edit_state", 0));
            uploadedVideo.setUserUploadLogo(jsonObject.optString("user_logo"));
            uploadedVideo.setUserUploadLogoOriginal(jsonObject.optString("user_logo_original"));
            uploadedVideo.setTabType(jsonObject.optInt("tab_type", 0));

            uploadedVideo.setGameType(jsonObject.optInt("gameType", 0));
            uploadedVideo.setSource(jsonObject.optInt("source", 0));
            uploadedVideo.setSourceRemark(jsonObject.optString("source_remark"));

            uploadedVideo.setActiveId(jsonObject.optInt("video_relate_activity",0));
            uploadedVideo.setActiveTitle(jsonObject.optString("video_relate_activity_title"));

            uploadedVideo.setVideoPath(jsonObject.optString("video_url"));
            // video_time is in seconds, the formatter takes milliseconds
            uploadedVideo.setVideoDuration(ByteSizeUtil.formatDuration(jsonObject
                    .optLong("video_time") * 1000));

            uploadedVideo.setGameName(jsonObject.optString("game_name"));
            uploadedVideo.setPaidouCount(jsonObject.optInt("video_prise"));
            uploadedVideo.setPlayTimes(jsonObject.optInt("play_num"));

            uploadedVideo.setCollectCount(jsonObject.optInt("collect_num"));
            uploadedVideoList.add(uploadedVideo);
        }
    }

    /**
     * Clamps at zero, so calling it with count 0 leaves 0. The video list itself is not changed.
     */
    public void deleteVideo() {
        count--;
        if (count < 0) {
            count = 0;
        }
    }

    /**
     * Returns the internal list itself, so its contents change on the next parse.
     */
    public List<Video> getUploadedVideoList() {
        return uploadedVideoList;
    }


    public int getCount() {
        return count;
    }


}
