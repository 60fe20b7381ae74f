/*
 * Loads the anchor's daily profit rows from the dynamic API. parseResult rebuilds the list from
 * "data" on each answer, getDailyProfits hands out that same list, and hasData reports whether it
 * holds any rows.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ProfitDaily;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's profit per day ("money-detail.html"): each day's date ("yyyy-MM-dd") and hebi.
 */
public class ProfitDailyList extends NetworkDataProvider {
    private final List<ProfitDaily> dailyProfits = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Each answer replaces the earlier rows instead of adding to them. The list object itself
        // never changes, so an adapter holding it sees the new rows.
        dailyProfits.clear();
        JSONArray data = jsonObject.optJSONArray("data");
        // A missing "data" array leaves the list empty, and entries that are not objects are
        // skipped, without any exception.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                ProfitDaily daily = new ProfitDaily();
                daily.setDate(item.optString("date"));
                daily.setHbNum(item.optInt("hb_num"));
                dailyProfits.add(daily);
            }
        }
    }

    public List<ProfitDaily> getDailyProfits() {
        return dailyProfits;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !dailyProfits.isEmpty();
    }
}
