package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.HotPagePopAd;
import com.m4399.renvania.entity.NewUserTaskInfo;
import com.m4399.renvania.util.JsonUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPopAdProvider extends NetworkDataProvider {

    private HotPagePopAd popAd;
    private boolean shouldShow;
    private HotPagePopAd.VideoInfo videoInfo;

    private boolean newDev;
    private NewUserTaskInfo newUserTask;

    public HotPopAdProvider() {
    }

    /**
     * Returns null when "videos" is not a JSON object; missing string fields become "".
     */
    private HotPagePopAd.VideoInfo parseResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HotPagePopAd.VideoInfo videoInfo = new HotPagePopAd.VideoInfo();
        videoInfo.setGameName(jsonObject.optString("game_name"));
        videoInfo.setVideoName(jsonObject.optString("video_name"));
        videoInfo.setVideoUrl(jsonObject.optString("video_url"));
        videoInfo.setVideoLogo(jsonObject.optString("video_logo"));
        return videoInfo;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        popAd = new HotPagePopAd();
        popAd.setType(jsonObject.optInt("type"));
        popAd.setPicUrl(jsonObject.optString("pic_url"));
        popAd.setVideoUrl(jsonObject.optString("video_url"));
        popAd.setBtnImg(jsonObject.optString("btn_img"));
        popAd.setStartTime(jsonObject.optString("start_time"));
        popAd.setEndTime(jsonObject.optString("end_time"));
        popAd.setUrl(jsonObject.optString("url"));
        popAd.setRelateId(jsonObject.optInt("relate_id"));
        popAd.setMd5(jsonObject.optString("md5"));
        // Without "videos", the videoInfo field keeps whatever an earlier parse set, but the new
        // popAd gets no video info.
        if (jsonObject.has("videos")) {
            videoInfo = parseResponse(jsonObject.optJSONObject("videos"));
            popAd.setVideoInfo(videoInfo);
        }

        String hotPopAdData = SharedPreferencesUtil.getHotPopAdData();
        JSONObject adObject = JsonUtil.parseJsonObject(hotPopAdData);
        // isInPeriod is true outside the start/end window, so an ad outside its window is not
        // shown and the stored copy is left untouched.
        if (isInPeriod(popAd.getStartTime(), popAd.getEndTime())) {
            shouldShow = false;
        } else if (adObject == null) {
            SharedPreferencesUtil.setHotPopAdData(jsonObject.toString());
            shouldShow = true;
        } else if (!popAd.getMd5().equals(adObject.optString("md5"))) {
            SharedPreferencesUtil.setHotPopAdData(jsonObject.toString());
            shouldShow = true;
        } else {
            // The ad matches the stored one, so the saved next-show flag alone decides.
            boolean nextShow = SharedPreferencesUtil.getNextShowHotAd();
            if (nextShow) {
                shouldShow = true;
            } else {
                shouldShow = false;
            }
        }
        // newUserTask is replaced only when the device is new and "devInfo" exists; otherwise it
        // keeps its earlier value, which may be null.
        newDev = jsonObject.optBoolean("isNewDev", false);
        if (newDev && jsonObject.has("devInfo")) {
            newUserTask = new NewUserTaskInfo();
            // has("devInfo") was checked, but getJSONObject still throws JSONException if that
            // value is not an object.
            JSONObject taskObj = jsonObject.getJSONObject("devInfo");
            newUserTask.setDialogBgUrl(JsonUtil.optString("bgimg", taskObj));
            newUserTask.setDialogBtnUrl(JsonUtil.optString("btimg", taskObj));
            newUserTask.setSuspendImage(JsonUtil.optString("suspendImage", taskObj));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return popAd != null;
    }

    public HotPagePopAd getPopAd() {
        return popAd;
    }

    public NewUserTaskInfo getNewUserTask() {
        return newUserTask;
    }

    public boolean isNewDev() {
        return newDev;
    }

    public boolean shouldShow() {
        return shouldShow;
    }

    // True when the current time lies outside the start/end window
    private boolean isInPeriod(String startTime, String endTime) {
        // Example: with a start of 10:00, an end of 12:00 and a current time of 13:00, current >
        // end holds, so the result is true.
        long start = TimeUtil.parseDateTime(startTime);
        long end = TimeUtil.parseDateTime(endTime);
        long current = System.currentTimeMillis();
        return start > current || current > end;
    }

}
