/*
 * Sends a Dynamic-type request and keeps nothing from the reply: the parse body is empty and
 * hasData always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSwitchProvider extends NetworkDataProvider {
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
