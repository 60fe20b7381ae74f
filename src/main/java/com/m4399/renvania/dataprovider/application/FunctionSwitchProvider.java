/*
 * Turns the "config" array of a Dynamic-type response into a map of FunctionSwitch entries keyed
 * by each entry's key, then hands that map to RenvaNiaApplication for app-wide reads; the provider
 * keeps no getter of its own.
 */
package com.m4399.renvania.dataprovider.application;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FunctionSwitch;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the server-side function switches and publishes them app-wide through RenvaNiaApplication.
 */
public class FunctionSwitchProvider extends NetworkDataProvider {

    private HashMap<String,FunctionSwitch> map;
    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // A fresh map per parse means switches absent from the latest response don't carry over
        // from an earlier one.
        map=new HashMap<>();
        JSONArray config = content.getJSONArray("config");
        for(int i=0;i<config.length();i++){
            JSONObject obj = config.getJSONObject(i);
            FunctionSwitch functionSwitch = new FunctionSwitch();
            functionSwitch.setKey(obj.getString("key"));
            functionSwitch.setValue(obj.getString("value"));
            functionSwitch.setMessage(obj.getString("message"));
            // With duplicate keys the later entry replaces the earlier, so two "x" entries leave
            // only the second.
            map.put(obj.getString("key"),functionSwitch);
        }
        // Publishing only after the loop means a JSONException on any entry leaves the
        // application's previous map in place.
        RenvaNiaApplication.setmMap(map);
    }

    @Override
    public boolean hasData() {
        // This always returns false. Results are read from RenvaNiaApplication, not from this
        // provider.
        return false;
    }
}
