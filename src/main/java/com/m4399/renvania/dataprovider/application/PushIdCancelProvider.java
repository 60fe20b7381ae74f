/*
 * Sends a Dynamic-type request whose reply is ignored: parsing stores nothing and hasData always
 * returns false.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIdCancelProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * Left empty because no response field is kept.
     */
    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    @Override
    public boolean hasData() {
        return false;
    }
}
