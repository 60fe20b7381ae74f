/*
 * Reads a single "key" string from a response and keeps it for getKey. hasData is always false, so
 * the key is the only result.
 */
package com.m4399.renvania.dataprovider.recharge;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PayKeyProvider extends NetworkDataProvider {
    public static final String PAY_FIRST_KEY = "yp_pay_first";
    public static final String PAY_DISCOUNT_KEY = "yp_pay_discount";

    private String key;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Falls back to "" when "key" is missing, so getKey is non-null after any parse; it is
        // null before the first parse.
        key = jsonObject.optString("key", "");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
