/*
 * Issues the paidou check request on the dynamic API. The reply body is ignored and hasData is
 * fixed at false, so no check result is kept here.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否打过牌豆请求
 */
public class PaidouCheckProvider extends NetworkDataProvider {

    @Override
    protected void parseResponseData(JSONObject data) throws JSONException {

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
