/*
 * Sends a Dynamic-type request whose response body is ignored: parseResponseData reads nothing and
 * hasData always returns false, so no data from the reply is kept here.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

public class CollectDeleteProvider extends NetworkDataProvider {
    private int result;
    private String TAG = "CollectDeleteProvider";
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
