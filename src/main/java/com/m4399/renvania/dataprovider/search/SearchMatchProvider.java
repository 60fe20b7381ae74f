/*
 * Turns the "titles" array of a dynamic-API response into a string array read through
 * getSearchMatchName; each parse replaces the previous array rather than adding to it.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMatchProvider extends NetworkDataProvider {

    private String TAG = SearchMatchProvider.class.getSimpleName();
    private String[] searchMatchName;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        JSONArray searchMatchArray = content.getJSONArray("titles");
        // The array is sized exactly to the response, so an empty "titles" array yields a
        // zero-length array rather than null.
        searchMatchName = new String[searchMatchArray.length()];
        for (int i = 0; i < searchMatchArray.length(); i++) {
            searchMatchName[i] = searchMatchArray.getString(i);
        }
    }

    public String[] getSearchMatchName() {
        return searchMatchName;
    }

    @Override
    public boolean hasData() {
        // False both before any parse, when the field is still null, and after a response whose
        // titles array was empty.
        return searchMatchName != null && searchMatchName.length != 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
