/*
 * Sends a request of the ApiType the caller chooses and keeps only the envelope's code, message
 * and result. parseResult ignores the payload, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericDataProvider extends NetworkDataProvider {

    private ApiType apiType2;

    /**
     * 适用于只需要接口响应状态的请求
     */
    public GenericDataProvider(ApiType apiType) {
        super();
        this.apiType2 = apiType;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

    }

    @Override
    protected ApiType getApiType() {
        return apiType2;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
