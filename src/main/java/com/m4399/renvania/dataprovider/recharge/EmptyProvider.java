/*
 * Provider for a dynamic API call whose response body is not kept: parseResult does nothing and
 * hasData is always false.
 */
package com.m4399.renvania.dataprovider.recharge;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyProvider extends NetworkDataProvider {
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

    }
}
