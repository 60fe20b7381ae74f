/*
 * Sends the paidou-add request on the dynamic API. The reply is discarded and hasData always
 * returns false.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 打牌豆请求
 */
public class PaidouAddProvider extends NetworkDataProvider {

    @Override
    protected void parseResponseData(JSONObject data) {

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
