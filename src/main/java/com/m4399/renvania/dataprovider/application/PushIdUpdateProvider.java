/*
 * Submits through a Dynamic-type request and keeps nothing from the reply; parseResponseData is
 * empty and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送ID提交提供者
 */
public class PushIdUpdateProvider extends NetworkDataProvider {

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    @Override
    public boolean hasData() {
        // No parsed state exists, so there is never data to report.
        return false;
    }

}
