/*
 * Reads the "searchWords" array of a dynamic-API response into a string array that callers fetch
 * with getSearchGame. hasData reports whether at least one word came back.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataProvider extends NetworkDataProvider {
    private String[] searchGame;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        JSONArray searchArray = content.getJSONArray("searchWords");
        // A fresh array, sized to the response, replaces the old one on each parse, so no words
        // from an earlier response remain.
        searchGame = new String[searchArray.length()];
        for (int i = 0; i < searchArray.length(); i++) {
            searchGame[i] = searchArray.getString(i);
        }
    }

    public String[] getSearchGame() {
        return searchGame;
    }

    @Override
    public boolean hasData() {
        return !(searchGame == null || searchGame.length == 0);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
