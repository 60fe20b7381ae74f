/*
 * Parses the "data" array of live rooms through JsonDataParser. Each response replaces the list,
 * and hasData is true when there is at least one room.
 */
package com.m4399.renvania.dataprovider.k;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot live rooms ("tvPage-hot.html").
 */
public class LiveDataProvider extends BaseDataProvider {
    /**
     * Starts empty so getData and hasData work before a response.
     */
    private List<LiveInfo> data = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.optJSONArray("data");
        // A missing or non-array "data" gives an empty list.
        data = array == null ? new ArrayList<LiveInfo>() : JsonDataParser.parseLiveInfos(array.toString());
    }

    public List<LiveInfo> getData() {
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
