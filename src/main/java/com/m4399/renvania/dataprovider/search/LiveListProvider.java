/*
 * Fetches a page of live rooms from a search and maps each entry of the payload's "data" array to
 * a LiveInfo with Gson. Entries build up across pages until clearLiveInfos is called.
 */
package com.m4399.renvania.dataprovider.search;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索直播列表
 *
 */
public class LiveListProvider extends NetworkDataProvider {

    private int count = 0;

    //数据
    private List<LiveInfo> liveInfos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing count throws, and the base class reports it as a failed request. more and
        // startKey are read straight from the payload, overwriting anything the base class set.
        count = jsonObject.getInt("count");
        hasMore = jsonObject.optBoolean("more");
        startKey = jsonObject.optString("startKey");
        JSONArray dataArray = jsonObject.getJSONArray("data");
        Gson gson = new Gson();
        try {
            // An exception stops the loop but keeps the entries added before it. A null from Gson
            // is skipped.
            for (int i = 0; i < dataArray.length(); i++) {
                LiveInfo temp = gson.fromJson(dataArray.getJSONObject(i).toString(), LiveInfo.class);
                if (temp != null) {
                    liveInfos.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True once any page has added an entry, because parseResult never clears the list.
        return liveInfos.size() > 0;
    }

    public void clearLiveInfos() {
        if (liveInfos != null && liveInfos.size() > 0) {
            liveInfos.clear();
        }
    }

    public int getCount() {
        return count;
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }
}
