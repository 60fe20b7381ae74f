/*
 * Sends the add-to-favorites request on the dynamic API and keeps nothing from the reply, so
 * hasData always reports false.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 视频收藏请求
 */
public class CollectAddProvider extends NetworkDataProvider {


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
