/*
 * Requests comment data on the dynamic API but ignores the reply body, and hasData is fixed at
 * true.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDataProvider extends NetworkDataProvider {

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

    }

    /**
     * Reports data even before any response arrives, since nothing is parsed to check.
     */
    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

}
