/*
 * Reads one flat JSON object of activity settings into fields, and each parse overwrites every
 * field; missing strings become "" and missing numbers 0. hasData counts the activity as present
 * only when it is switched on and both its name and link are non-empty.
 */
package com.m4399.renvania.dataprovider.catalog;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动相关信息提供器
 */

public class ActivityInfoProvider extends NetworkDataProvider {

    private boolean enabled;
    private String activityName;
    private String activityLink;
    private String description;
    private String protocolUrl;
    private String protocolContent;
    private String agreeProtocolContent;
    private int givePlan;
    private boolean hasVideoActivity;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        enabled = jsonObject.optBoolean("is_show");
        activityName = jsonObject.optString("name");
        activityLink = jsonObject.optString("link");
        description = jsonObject.optString("description");
        protocolUrl = jsonObject.optString("protocol_url");
        givePlan = jsonObject.optInt("give_plan");
        protocolContent = jsonObject.optString("protocol_content");
        agreeProtocolContent = jsonObject.optString("agree_protocol_content");
        // An int flag: only 1 gives true, while 0, a missing key or any other number gives false.
        hasVideoActivity = jsonObject.optInt("has_video_activity") == 1;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // All three conditions must hold; for example is_show true, name "x" and link "" gives
        // false.
        return enabled && !TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(activityLink);
    }

    public String getAgreeProtocolContent() {
        return agreeProtocolContent;
    }

    public int getGivePlan() {
        return givePlan;
    }

    public String getActivityLink() {
        return activityLink;
    }


    public String getActivityName() {
        return activityName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getProtocolContent() {
        return protocolContent;
    }

    public boolean isHasVideoActivity() {
        return hasVideoActivity;
    }
}
