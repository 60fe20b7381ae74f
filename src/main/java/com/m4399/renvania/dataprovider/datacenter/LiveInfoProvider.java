/*
 * Holds one live record that Gson parses from the response's "data" object. hasData reports
 * whether a record has been parsed, and getLiveInfo returns it.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoProvider extends NetworkDataProvider {

    private LiveInfo liveInfo;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        JSONObject liveObject = object.optJSONObject("data");
        // If "data" is absent, liveObject is null. The resulting exception is caught here along
        // with Gson errors, so liveInfo keeps whatever value it held before.
        try {
            liveInfo = new Gson().fromJson(liveObject.toString(), LiveInfo.class);
        } catch (Exception e) {
            //Gson解析异常
            e.printStackTrace();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return liveInfo != null;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }
}
