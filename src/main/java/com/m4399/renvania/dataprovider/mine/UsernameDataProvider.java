/*
 * Reads a username from a Login-type response when one is present and returns it from getUserName;
 * hasData always returns false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameDataProvider extends NetworkDataProvider {
    private String userName = "";

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Without a username key the previous value stays, which is the empty string before any
        // response has matched.
        if(content.has("username")) {
            userName = content.getString("username");
        }
    }

    public String getUserName() {
        return userName;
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
