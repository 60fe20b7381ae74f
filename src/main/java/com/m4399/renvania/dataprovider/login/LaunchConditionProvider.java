/*
 * Saves the whole launch-condition response as a JSON string through SharedPreferencesUtil, and
 * keeps its background value for getBackground.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机项接口
 */
public class LaunchConditionProvider extends NetworkDataProvider {
    private String background = "";

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The raw JSON is saved before background is read, so it is stored even when a missing
        // background key then throws. In that case background keeps its earlier value.
        SharedPreferencesUtil.saveLaunchConditionsInfo(jsonObject.toString());
        background = jsonObject.getString("background");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !StringUtil.isNullOrEmpty(background);
    }

    public String getBackground() {
        return background;
    }
}
