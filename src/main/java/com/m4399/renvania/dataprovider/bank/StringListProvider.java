/*
 * Loads a "result" array of strings into a list that belongs to this instance, replacing the
 * contents on each parse. hasData is true whenever that list holds at least one string.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListProvider extends NetworkDataProvider {
    private List<String> items;

    public StringListProvider() {
        items = new ArrayList<String>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Clearing first means the list mirrors only the newest response.
        items.clear();
        // If "result" is absent, getJSONArray throws after the clear, so hasData then reports
        // false.
        JSONArray array = jsonObject.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getString(i));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return items.size() > 0;
    }

    public List<String> getItems() {
        return items;
    }
}
