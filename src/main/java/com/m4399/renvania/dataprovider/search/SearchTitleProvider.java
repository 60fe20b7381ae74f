/*
 * Parses a reply's "titles" array into a String array that getTitles returns. hasData is true when
 * it holds at least one title.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTitleProvider extends NetworkDataProvider {
    private String TAG10 = "SearchMatchProvider";

    private String[] titles;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing array throws before the field changes, so the earlier titles stay. Once the
        // new array is assigned, a failing entry leaves it partly filled.
        JSONArray searchArray = jsonObject.getJSONArray("titles");
        titles = new String[searchArray.length()];
        for (int i = 0; i < searchArray.length(); i++) {
            titles[i] = searchArray.getString(i);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(titles == null || titles.length == 0);
    }

    public String[] getTitles() {
        return titles;
    }
}
