/*
 * Sends a video-info update on the dynamic API. The response is not parsed and hasData is fixed at
 * false.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

public class VideoInfoUpdateDataProvider extends NetworkDataProvider {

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
