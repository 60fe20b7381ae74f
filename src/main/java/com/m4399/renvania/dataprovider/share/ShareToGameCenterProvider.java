/*
 * Sends a dynamic-API request and ignores the response body: parseResponseData stores nothing and
 * hasData always returns false, so the provider keeps no data.
 */
package com.m4399.renvania.dataprovider.share;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToGameCenterProvider extends NetworkDataProvider {

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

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
