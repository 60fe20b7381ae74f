/*
 * Provider whose parseResult does nothing and whose hasData returns false, so a response leaves no
 * state behind. It only fixes the API type to Dynamic.
 */
package com.m4399.renvania.dataprovider.feed;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedProvider extends NetworkDataProvider {

    public static final int DEFAULT_VALUE = 1;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {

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
