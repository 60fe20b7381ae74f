/*
 * Reads the udid string from a response and reports data only when that string is non-empty.
 */
package com.m4399.renvania.dataprovider.login;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取UDID接口
 */
public class UdidProvider extends NetworkDataProvider {
    private String udid = "";

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Resetting to "" first matters when a response lacks udid: getString then throws, and
        // hasData becomes false instead of keeping an older value.
        udid = "";
        udid = jsonObject.getString("udid");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !TextUtils.isEmpty(udid);

    }

    public String getUdid() {
        return udid;
    }
}
