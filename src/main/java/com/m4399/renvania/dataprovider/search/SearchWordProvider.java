/*
 * Parses a reply's "searchWords" array into a String array that getWords returns. hasData is true
 * when it holds at least one word.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索词
 *
 */
public class SearchWordProvider extends NetworkDataProvider {

    private String[] words;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing array throws before words is replaced, so the earlier words stay. An entry
        // that fails getString ends the parse with the new array partly filled.
        JSONArray searchArray = jsonObject.getJSONArray("searchWords");
        words = new String[searchArray.length()];
        for (int i = 0; i < searchArray.length(); i++) {
            words[i] = searchArray.getString(i);

        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(words == null || words.length == 0);
    }

    public String[] getWords() {
        return words;
    }
}
