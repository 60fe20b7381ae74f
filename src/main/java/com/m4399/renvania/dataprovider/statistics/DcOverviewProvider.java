/*
 * Builds data for a statistics list: one total entity plus a list of per-video entities. Each is
 * marked through setType as 1 for the total, 2 for a video row or 3 for an empty-state
 * placeholder. Each parse replaces the total and clears the list before refilling it. The
 * placeholder is added when no video rows arrive, so the list is never empty after a completed
 * parse and hasData is then true.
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

public class DcOverviewProvider extends NetworkDataProvider {
    public static final String statsPagePath = "dC.html";
    private List<DcEntity> entries;
    private DcEntity total;

    public DcOverviewProvider() {
        entries = new ArrayList<DcEntity>();
    }

    // {
    // "errno": 0,
    // "msg": null,
    // "total": {
    // "gift": 96,
    // "watch": 506,
    // "collect": 6,
    // "date": "2016-04-08",
    // "share": 76,
    // "prise": 5661
    // },
    // "videos": []
    // }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        total = new DcEntity();
        // If "total" is missing, this entity keeps only its type.
        total.setType(1);
        if (entries.size() > 0)
            entries.clear();
        JSONObject totalData = result.optJSONObject("total");
        if (totalData != null) {
            total.setWatchCount(totalData.optString("watch"));
            // gift is stored as the Hebi count and prise as the Paidou count, and each value stays
            // the string the server sent.
            total.setHebiCount(totalData.optString("gift"));
            total.setPaidouCount(totalData.optString("prise"));
            total.setCollectCount(totalData.optString("collect"));
            total.setShareCount(totalData.optString("share"));
            total.setDate(totalData.optString("date"));
        }
        JSONArray videoArray = result.optJSONArray("videos");
        if (videoArray != null && videoArray.length() > 0) {
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject videoObj = videoArray.getJSONObject(i);
                DcEntity entry = new DcEntity();
                // Video rows carry id, title and three counts only; date, share and collect stay
                // unset.
                entry.setType(2);
                entry.setVideoId(videoObj.optString("id"));
                entry.setVideoName(videoObj.optString("title"));
                entry.setWatchCount(videoObj.optString("play_num"));
                entry.setPaidouCount(videoObj.optString("prise"));
                entry.setHebiCount(videoObj.optString("gift"));
                entries.add(entry);
            }
        }
        // 暂无数据
        if (entries.size() == 0) {
            DcEntity emptyView = new DcEntity();
            emptyView.setType(3);
            entries.add(emptyView);
        }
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
