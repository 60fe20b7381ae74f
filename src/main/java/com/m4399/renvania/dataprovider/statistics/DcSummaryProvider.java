/*
 * Parses a statistics summary into one list: the total, typed 1, first, then one type-2 entity per
 * "detail" row. fillEntity fills all of them from the same five keys. The list is cleared and
 * rebuilt on each parse, and getTotal returns the same object as the list's first element.
 */
package com.m4399.renvania.dataprovider.statistics;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DcEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcSummaryProvider extends NetworkDataProvider {
    public static final String statsPagePath = "dC.html";
    private List<DcEntity> entries;
    private DcEntity total;

    public DcSummaryProvider() {
        entries = new ArrayList<DcEntity>();
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        total = new DcEntity();
        total.setType(1);
        if (entries.size() > 0)
            entries.clear();
        JSONObject totalData = result.optJSONObject("total");
        if (totalData != null) {
            fillEntity(total, totalData);
        }
        // Added even when "total" is missing, so after a parse the list holds at least this
        // element and hasData is true.
        entries.add(total);
        JSONArray diffArray = result.optJSONArray("detail");
        if (diffArray != null && diffArray.length() > 0) {
            for (int i = 0; i < diffArray.length(); i++) {
                DcEntity entry = new DcEntity();
                entry.setType(2);
                JSONObject itemObj = diffArray.getJSONObject(i);
                fillEntity(entry, itemObj);
                entries.add(entry);
            }
        }

    }

    /**
     * Reads play_nums for the watch count and live_second for the time, and keeps each value as
     * the string sent.
     */
    private void fillEntity(DcEntity entity, JSONObject obj) {
        entity.setDate(obj.optString("date"));
        entity.setHebiCount(obj.optString("gift"));
        entity.setFollowCount(obj.optString("follow"));
        entity.setWatchCount(obj.optString("play_nums"));
        entity.setTime(obj.optString("live_second"));
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return entries != null && entries.size() > 0;
    }

    public List<DcEntity> getEntries() {
        return entries;
    }

    public DcEntity getTotal() {
        return total;
    }
}
