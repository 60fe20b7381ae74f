/*
 * Reads a time string from key t of a Dynamic-type response and returns it from getTime. The value
 * is null before any parse, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeDataProvider extends NetworkDataProvider {
    private String time;
    private String TAG = "TimeDataProvider";

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Kept as the raw string; no parsing or formatting happens here.
        time = content.getString("t");
    }

    public String getTime() {
        return time;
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
