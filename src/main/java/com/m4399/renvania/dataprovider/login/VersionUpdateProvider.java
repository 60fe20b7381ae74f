/*
 * Reads the integer update field from a response and exposes it through getUpdate, which stays 0
 * until a parse succeeds.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本验证接口
 */
public class VersionUpdateProvider extends NetworkDataProvider {

    private int update = 0;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // getInt throws JSONException if update is missing or cannot be read as a number, leaving
        // the earlier value.
        update = jsonObject.getInt("update");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public int getUpdate() {
        return update;
    }
}
