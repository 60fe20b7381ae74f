/*
 * Reads a single link string from a Login-type response and exposes it through getLink; hasData
 * always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginDataProvider extends NetworkDataProvider {
    private String link;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
       // A missing link throws JSONException and keeps the earlier value, which is null before any
       // parse.
       this.link= content.getString("link");
    }
    public String getLink(){
        return this.link;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Login;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
