/*
 * Reads one integer status from a network response, with -1 meaning no status was parsed, so
 * hasData reports whether a status arrived and isActive holds only for status 1.
 */
package com.m4399.renvania.dataprovider.find;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackStatusProvider extends NetworkDataProvider {

    private int status = -1;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // optInt falls back to -1 when the key is missing or not a number, which makes hasData
        // false.
        status = result.optInt("status", -1);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return status != -1;
    }

    public boolean isActive() {
        return status == 1;
    }
}
