/*
 * Builds a map from numeric tab id to tab name out of "tabs", an array of objects in which every
 * key is a tab id. The map is emptied before each parse.
 */
package com.m4399.renvania.dataprovider.catalog;

import android.util.SparseArray;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频tab的控制
 */

public class VideoTabProvider extends NetworkDataProvider {

    private SparseArray<String> tabNames = new SparseArray<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        tabNames.clear();
        JSONArray tabArray = jsonObject.optJSONArray("tabs");
        if (tabArray != null) {
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject tab = tabArray.optJSONObject(i);
                // One object may carry several id/name pairs, and all of them are merged; a
                // repeated id keeps the value read last.
                Iterator<String> iterator = tab.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = tab.optString(key);
                    // A key that is not a decimal integer makes Integer.parseInt throw
                    // NumberFormatException.
                    tabNames.put(Integer.parseInt(key), value);
                }
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(tabNames == null || tabNames.size() == 0);
    }

    public SparseArray<String> getTabNames() {
        return tabNames;
    }
}
