package com.m4399.renvania.manager;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks for a set of keys (user or video ids) the server's state of each: the result object maps
 * every id to its state.
 */
class FollowStateRequest extends NetworkDataProvider {
    private final HashMap<String, String> states = new HashMap<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        states.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            states.put(key, jsonObject.optString(key));
        }
    }

    HashMap<String, String> getStates() {
        return states;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !states.isEmpty();
    }
}
