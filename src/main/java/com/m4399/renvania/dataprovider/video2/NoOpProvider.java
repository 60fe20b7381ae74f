/*
 * Handles requests that only perform an action. parseResult ignores the response body, getApiType
 * reports Dynamic, and hasData always returns false, so no response is treated as data.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅操作，不获取数据
 */
public class NoOpProvider extends NetworkDataProvider {

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
