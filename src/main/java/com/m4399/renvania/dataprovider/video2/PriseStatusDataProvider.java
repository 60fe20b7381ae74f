/*
 * Collects the IDs from a response's prise array into a map used as a set, where each present key
 * maps to "1".
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class PriseStatusDataProvider
 * @brief 点赞状态DataProvider
 */
public class PriseStatusDataProvider extends NetworkDataProvider {
    /**
     * Held per instance; each constructor call creates a new empty one for that instance only.
     */
    private HashMap<String, String> priseMap ;
    public PriseStatusDataProvider() {
        super();
        priseMap = new HashMap<String, String>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Each parse starts from an empty map, so IDs from an earlier response do not carry over.
        priseMap.clear();
        JSONArray array = jsonObject.getJSONArray("prise");
        for (int i = 0; i < array.length(); i++) {
            // Keys are the string form of each element, so the number 42 and the string "42" both
            // land on key "42", and duplicates collapse into one entry.
            priseMap.put(array.get(i).toString(), "1");
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !priseMap.isEmpty();
    }

    public HashMap<String, String> getPriseMap(){
        return priseMap;
    }
}
