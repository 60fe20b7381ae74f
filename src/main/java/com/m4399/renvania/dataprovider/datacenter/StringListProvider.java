/*
 * Collects the string elements of the response's "data" array into a list that each parse empties
 * and refills. When "data" is absent, the list ends up empty.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表数据为String类型
 *
 */
public class StringListProvider extends NetworkDataProvider {

    private ArrayList<String> strings = new ArrayList<>();

    /**
     * Clears the list only when it has entries; an empty list is left untouched, with the same
     * outcome.
     */
    private void clearStrings() {
        boolean isExceed = strings != null && strings.size() != 0;
        if (isExceed) {
            strings.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        clearStrings();
        if (object.has("data")) {
            JSONArray dataArray = object.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    strings.add(dataArray.getString(i));
                }
            }
        }
    }

    /**
     * Returns the list itself rather than a copy, so its contents change on the next parse.
     */
    public ArrayList<String> getStrings() {
        return strings;
    }

    @Override
    protected ApiType getApiType() {
        return null;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
