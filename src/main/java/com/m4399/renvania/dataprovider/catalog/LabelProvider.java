/*
 * Turns the "result" array of a JSON response into Label objects, taking the id from "tab_type"
 * and the name from "tab_name". The list is emptied before each parse.
 */
package com.m4399.renvania.dataprovider.catalog;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道界面数据提供器
 */

public class LabelProvider extends NetworkDataProvider {

    private List<Label> labels = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        labels.clear();
        // Strict getters: a missing "result", a non-object element or a missing field throws
        // JSONException, which leaves only the labels parsed before the error.
        JSONArray jsonArray = jsonObject.getJSONArray("result");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            Label label = new Label();
            label.setId(jo.getInt("tab_type"));
            label.setName(jo.getString("tab_name"));
            labels.add(label);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(labels == null || labels.size() == 0);
    }

    public List<Label> getLabels() {
        return labels;
    }
}
