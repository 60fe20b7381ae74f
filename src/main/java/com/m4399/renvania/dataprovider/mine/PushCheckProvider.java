/*
 * Reads a numeric status from a Dynamic-type response and exposes it through getStates. The value
 * defaults to 0 before any parse, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCheckProvider extends NetworkDataProvider {
    private int states = 0;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // The response key is status, but it is stored in the field named states.
        states = content.getInt("status");
    }

    public int getStates() {
        return states;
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
