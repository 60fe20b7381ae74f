/*
 * Reads the end-of-live summary: play time as a string, watcher count, present value, today's
 * follows, a present amount as a float, and a hint. parseResponseData requires all six keys.
 * setHint can replace the hint afterwards.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;

public class LiveResultObserver extends SDKBaseObserver {
    private String liveTime;// 直播时长
    private int watcherCount;// 看过人数
    private int giftCount;// 礼物数量
    private int todayFollow;// 关注人数
    private String hint;
    private float presentMoney;

    public int getGiftCount() {
        return giftCount;
    }

    public String getHint() {
        return hint;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public float getPresentMoney() {
        return presentMoney;
    }

    public int getTodayFollow() {
        return todayFollow;
    }

    public int getWatcherCount() {
        return watcherCount;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // Every key is read with a bare get and no has check, so one missing key makes the method
        // throw and leaves the later fields at their old values.
        liveTime = jsonObject.get("playTime").getAsString();
        watcherCount = jsonObject.get("watchCount").getAsInt();
        giftCount = jsonObject.get("present_value").getAsInt();
        todayFollow = jsonObject.get("today_follow").getAsInt();
        // "present_rmb" is read as a float, while "present_value" above is read as an int.
        presentMoney = jsonObject.get("present_rmb").getAsFloat();
        hint = jsonObject.get("hint").getAsString();
    }

    /**
     * The only setter: lets a caller replace the server's hint after parsing.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }
}
