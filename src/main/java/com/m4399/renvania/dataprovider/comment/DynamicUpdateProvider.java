/*
 * Reads how many feed updates the server reports; getInt throws JSONException when update is
 * missing. hasData is always false, so the count is read only through getUpdateCount.
 */
package com.m4399.renvania.dataprovider.comment;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态更新检查provider
 */
public class DynamicUpdateProvider extends NetworkDataProvider {
    private int updateCount = 0;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        updateCount = jsonObject.getInt("update");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
