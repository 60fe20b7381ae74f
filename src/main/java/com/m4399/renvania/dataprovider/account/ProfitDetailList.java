/*
 * Loads one day's profit from the dynamic API into two lists kept in step. details holds one
 * summary per source, and detailGroups holds that source's entries at the same index, a shape
 * suited to a two-level list. Both lists are cleared and rebuilt on each answer, and hasData
 * checks only the summaries.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ProfitDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's profit ("money-dayDetail.html"): the sources of the day ("data", each with its type,
 * time and hebi) and, for each source, its entries ("list").
 */
public class ProfitDetailList extends NetworkDataProvider {
    private final List<ProfitDetail> details = new ArrayList<>();
    private final List<List<ProfitDetail>> detailGroups = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        details.clear();
        detailGroups.clear();
        JSONArray data = jsonObject.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The summary and its group are added together, so details.get(i) and
            // detailGroups.get(i) always describe the same source; a skipped item skips both.
            details.add(parseDetail(item));
            List<ProfitDetail> group = new ArrayList<>();
            // A source without "list" still gets an empty group, which keeps the two indexes
            // aligned.
            JSONArray entries = item.optJSONArray("list");
            for (int j = 0; entries != null && j < entries.length(); j++) {
                JSONObject entry = entries.optJSONObject(j);
                if (entry != null) {
                    group.add(parseDetail(entry));
                }
            }
            detailGroups.add(group);
        }
    }

    /**
     * Summaries and entries share this one parser, so a field that one kind lacks comes back as 0
     * or an empty string.
     */
    private ProfitDetail parseDetail(JSONObject item) {
        ProfitDetail detail = new ProfitDetail();
        detail.setType(item.optInt("type"));
        // Read as a long, unlike the date string of the daily list.
        detail.setDate(item.optLong("date"));
        detail.setHbNum(item.optInt("hb_num"));
        detail.setNick(item.optString("nick"));
        detail.setVideoName(item.optString("video_name"));
        return detail;
    }

    public List<ProfitDetail> getDetails() {
        return details;
    }

    public List<List<ProfitDetail>> getDetailGroups() {
        return detailGroups;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !details.isEmpty();
    }
}
