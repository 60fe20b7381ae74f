/*
 * Splits one live-room response into a User, two Active links taken from the same user_info
 * object, a DcEntity of live statistics, and an Active for the rule link. Each parse builds new
 * objects and stores them field by field. A JSONException from a missing live_data or rule object
 * therefore leaves fields set earlier in that parse alongside values from the previous parse.
 * hasData is fixed at false, so results are read through the five getters.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.DcEntity;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomProvider extends NetworkDataProvider {

    private DcEntity liveData;
    private Active drawActive;
    private Active guessActive;
    private Active ruleActive;
    private User user;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        //用户信息
        JSONObject userJson = jsonObject.getJSONObject("user_info");
        user = new User();
        user.setId(userJson.optString("uid"));
        user.setUserNick(userJson.optString("author"));
        user.setUserPhoto(userJson.optString("authorImg"));
        user.setRoomId(userJson.optInt("room_id"));
        user.setFansCount(userJson.optInt("fans_num"));
        user.setAnchorNotice(userJson.optString("anchor_notice"));
        user.setAnchorNoticeTip(userJson.optString("anchor_notice_tips"));

        // The draw and guess links are not separate objects in the response; their names and URLs
        // sit inside user_info.
        drawActive = new Active();
        drawActive.setTitle(userJson.optString("draw_name"));
        drawActive.setAddress(userJson.optString("draw_url"));

        guessActive = new Active();
        guessActive.setTitle(userJson.optString("guess_name"));
        guessActive.setAddress(userJson.optString("guess_url"));

        JSONObject liveJson = jsonObject.getJSONObject("live_data");
        liveData = new DcEntity();
        // Gift count, duration and play count are kept as text, not numbers.
        liveData.setHebiCount(liveJson.optString("gift"));
        // When live_second is absent, the duration reads as the text 00:00:00 rather than empty
        // text.
        liveData.setTime(liveJson.optString("live_second", "00:00:00"));
        liveData.setWatchCount(liveJson.optString("play_nums"));

        JSONObject ruleJson = jsonObject.getJSONObject("rule");
        ruleActive = new Active();
        ruleActive.setTitle(ruleJson.optString("name"));
        ruleActive.setAddress(ruleJson.optString("link"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public Active getRuleActive() {
        return ruleActive;
    }

    public DcEntity getLiveData() {
        return liveData;
    }

    public Active getGuessActive() {
        return guessActive;
    }

    public Active getDrawActive() {
        return drawActive;
    }

    public User getUser() {
        return user;
    }
}
