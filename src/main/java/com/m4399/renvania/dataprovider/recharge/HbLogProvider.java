/*
 * Parses one page of records together with a menu that maps an int type to a title. parseResult
 * clears both collections, fills the menu from "menu", and from the "list" object reads the end
 * id, the hasMore flag and the record rows. hasMore is declared outside this class, and setEndId
 * lets a caller overwrite the stored end id.
 */
package com.m4399.renvania.dataprovider.recharge;

import android.util.SparseArray;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.HbRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HbLogProvider
        extends BaseDataProvider {
    public static final String PAGE_PATH = "user-hbLog.html";
    private List<HbRecord> records;
    /**
     * SparseArray keys are int types; a repeated type keeps the last title it was given.
     */
    private SparseArray<String> menuTitles;
    private int endId;

    public HbLogProvider() {
        menuTitles = new SparseArray<>();
        records = new ArrayList<>();
    }

    private void parseMenu(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);

            if (object != null) {
                // A missing "type" becomes 0 through optInt, so untyped entries share key 0.
                menuTitles.put(object.optInt("type"), object.optString("title"));
            }
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Both collections are cleared on each call, so they hold only the latest page rather than
        // an accumulation.
        menuTitles.clear();
        records.clear();
        JSONArray menu = jsonObject.optJSONArray("menu");
        JSONObject list = jsonObject.optJSONObject("list");
        if (menu != null) {
            parseMenu(menu);
        }
        // When "list" is absent, endId and hasMore keep the values from the previous parse.
        if (list != null) {
            endId = list.optInt("end_id");
            hasMore = list.optBoolean("more");
            JSONArray data = list.optJSONArray("data");

            if (data != null) {
                parseRecords(data);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return records.size() != 0;
    }

    public int getEndId() {
        return endId;
    }

    public List<HbRecord> getRecords() {
        return records;
    }

    public SparseArray<String> getMenuTitles() {
        return menuTitles;
    }

    private void parseRecords(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);

            // Items that are not objects are skipped instead of failing the whole parse.
            if (object != null) {
                HbRecord record = new HbRecord();
                record.setId(object.optInt("id"));
                record.setTitle(object.optString("title"));
                record.setNum(object.optString("title_suffix"));
                record.setTime(object.optString("time"));
                record.setIcon(object.optString("icon"));
                // "value" becomes a string array of the same length. Each element is read with
                // optString, so numbers come through as their text form.
                JSONArray array1 = object.optJSONArray("value");

                if (array1 != null) {
                    String[] consume = new String[array1.length()];

                    for (int j = 0; j < array1.length(); j++) {
                        consume[j] = array1.optString(j);
                    }
                    record.setConsumeCountArray(consume);
                }
                records.add(record);
            }

        }
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }
}
