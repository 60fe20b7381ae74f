/*
 * Reads the uids under "data" as strings. Each parse builds a new list, and hasData is true when
 * at least one uid came back.
 */
package com.m4399.renvania.dataprovider.k;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the given anchors are new ("tvList-isNew.html"): their uids under "data".
 */
public class AnchorDataProvider extends BaseDataProvider {
    private List<String> data = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A new list per parse, so a list already handed out by getData is not changed by a later
        // response.
        data = new ArrayList<>();
        JSONArray uids = jsonObject.optJSONArray("data");
        for (int i = 0; uids != null && i < uids.length(); i++) {
            // optString turns numeric uids into their string form.
            data.add(uids.optString(i));
        }
    }

    public List<String> getData() {
        return data;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !data.isEmpty();
    }
}
