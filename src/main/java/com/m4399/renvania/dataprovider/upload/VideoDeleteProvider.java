/*
 * Issues a video-delete request and ignores its response: parseResponseData stores nothing and
 * hasData always returns false, so the provider holds no state.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频删除
 */
public class VideoDeleteProvider extends NetworkDataProvider {
    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    @Override
    protected ApiType getApiType() {
        return null;
    }

    @Override
    public boolean hasData() {
        return false;
    }

}
