package com.m4399.renvania.dataprovider.home2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.HomeTab;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabProvider extends NetworkDataProvider {

    private HomeTab homeTab;
    private HomeTab gameTab;
    private HomeTab myTab;
    private HomeTab followTab;

    public HomeTabProvider() {
    }


    /**
     * Returns null when the key was absent. Otherwise it returns a HomeTab in which missing text
     * fields become "" and missing times become 0, through optString and optLong.
     */
    private static HomeTab parseResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            HomeTab homeTab = new HomeTab();
            homeTab.setTitle(jsonObject.optString("title"));
            homeTab.setName(jsonObject.optString("name"));
            homeTab.setSelectImgUrl(jsonObject.optString("select_img"));
            homeTab.setUnSelectImgUrl(jsonObject.optString("unselect_img"));
            homeTab.setStartTime(jsonObject.optLong("start_time"));
            homeTab.setEndTime(jsonObject.optLong("end_time"));
            return homeTab;
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // optJSONObject yields null for a missing or non-object value, so none of these four lines
        // raises JSONException despite the signature.
        homeTab = parseResponse(jsonObject.optJSONObject("app_foot_android_home"));
        gameTab = parseResponse(jsonObject.optJSONObject("app_foot_android_game"));
        followTab = parseResponse(jsonObject.optJSONObject("app_foot_android_follow"));
        myTab = parseResponse(jsonObject.optJSONObject("app_foot_android_my"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // One tab is enough; for example, a response with only "app_foot_android_my" still counts
        // as data.
        return homeTab != null
                || gameTab != null
                || followTab != null
                || myTab != null;
    }

    public HomeTab getGameTab() {
        return gameTab;
    }

    public HomeTab getHomeTab() {
        return homeTab;
    }

    public HomeTab getMyTab() {
        return myTab;
    }

    public HomeTab getFollowTab() {
        return followTab;
    }

}
