/*
 * Reads a single validity flag from a response. Only an is_valid of exactly 1 makes isValid()
 * true, and hasData always returns false.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidProvider extends NetworkDataProvider {
    private boolean valid;

    public ValidProvider() {
        valid = false;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing or non-numeric is_valid becomes 0 through optInt, so valid becomes false.
        valid = jsonObject.optInt("is_valid") == 1;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
