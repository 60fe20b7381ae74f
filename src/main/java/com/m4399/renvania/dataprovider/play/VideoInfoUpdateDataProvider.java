package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONObject;

public class VideoInfoUpdateDataProvider extends NetworkDataProvider {

    @Override
    protected void parseResponseData(JSONObject data) {
        // Success is reported from inside parsing, so the inherited listener must be set before
        // the response arrives, or this throws NullPointerException.
        mLoadDataEventListener.onSuccess();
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
