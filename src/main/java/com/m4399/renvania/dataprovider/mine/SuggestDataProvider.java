/*
 * Sends a Dynamic-type request and keeps nothing from the reply: parsing is empty and hasData
 * always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

public class SuggestDataProvider extends NetworkDataProvider {
    int Result;
    @Override
    protected void parseResponseData(JSONObject content){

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
