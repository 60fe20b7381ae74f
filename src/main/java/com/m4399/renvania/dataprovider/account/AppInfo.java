package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about page's text ("app-info.html"): the copyright notice, as HTML.
 */
public class AppInfo extends NetworkDataProvider {
    private String copyright;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        copyright = jsonObject.optString("copyright");
    }

    public String getCopyright() {
        return copyright;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // False before the first answer, while the field is still null, and also when the key is
        // absent, because optString then gives an empty string.
        return copyright != null && !copyright.isEmpty();
    }
}
