/*
 * Replaces the switch settings in SwitchConfigPreferences with the entries of the response's
 * config array. Each entry is stored as a FunctionSwitch under its own key, and the provider
 * itself keeps no copy.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FunctionSwitch;
import com.m4399.renvania.settings.PreferenceStore;
import com.m4399.renvania.settings.SwitchConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能开关接口
 */
public class FunctionSwitchProvider extends NetworkDataProvider {
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        PreferenceStore store = SwitchConfigPreferences.getInstance();

        // Clearing first means keys missing from the new config do not survive from an earlier
        // response.
        store.clear();

        JSONArray jsonArray = jsonObject.getJSONArray("config");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObject = jsonArray.getJSONObject(i);
            FunctionSwitch f = new FunctionSwitch();
            String key = jObject.getString("key");
            f.setKey(key);
            f.setValue(jObject.getString("value"));
            f.setMessage(jObject.getString("message"));
            store.putObject(key, f);
        }
        // commit runs once after the loop. An element missing key, value or message throws out of
        // the loop, so commit is skipped.
        store.commit();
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
