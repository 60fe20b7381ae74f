/*
 * Stores the "type_pic" string of a response, empty when the key is absent, for getTypePic.
 * hasData returns false whatever was parsed, so callers read the value directly.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildTypePicProvider extends NetworkDataProvider{

    private String typePic;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        typePic = result.optString("type_pic");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getTypePic(){
        return typePic;
    }
}
