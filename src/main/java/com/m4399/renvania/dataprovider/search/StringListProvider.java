/*
 * Collects the non-empty strings of the payload's "list" array and keeps the whole payload for
 * getJson. Each parse replaces both.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串列表
 *
 */

public class StringListProvider extends NetworkDataProvider {
    private ArrayList<String> items;
    /**
     * The object last passed to parseResult. This is the inner result object, or the whole
     * envelope when "result" was not an object.
     */
    private JSONObject json;

    public StringListProvider() {
        items = new ArrayList<>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Clearing first makes each reply replace the earlier items instead of adding to them.
        items.clear();
        json = jsonObject;
        // A missing or non-array list leaves items empty. Entries that StringUtil.isNullOrEmpty
        // rejects are skipped.
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!StringUtil.isNullOrEmpty(array.optString(i))) {
                    items.add(array.optString(i));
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
        return items != null && items.size() > 0;
    }

    public JSONObject getJson() {
        return json;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
