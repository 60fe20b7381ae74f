/*
 * Posts a new overlay comment on the dynamic API. The reply is not parsed and hasData always
 * returns false, so this provider holds no result afterwards.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuSendProvider extends NetworkDataProvider {
    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
