/*
 * Issues the favorite-check request on the dynamic API. The reply is parsed into nothing and
 * hasData is fixed at false, so no result is stored by this provider.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectCheckProvider extends NetworkDataProvider {
    private String TAG = "CollectCheckProvider";

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
