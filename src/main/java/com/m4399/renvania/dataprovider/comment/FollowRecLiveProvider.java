/*
 * Converts each element of the "data" array into a LiveInfo with Gson and wraps it in a
 * FollowLiveItem that records its index in the list. Each parse replaces the list, and hasData is
 * only true when more than two items were built.
 */
package com.m4399.renvania.dataprovider.comment;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FollowLiveItem;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowRecLiveProvider extends NetworkDataProvider {
    public final static String REC_LIVE_PATH = "follow-recLive.html";

    private List<FollowLiveItem> items;

    public FollowRecLiveProvider() {
        items = new ArrayList<FollowLiveItem>();
    }

    private void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Emptying the list first means a failed parse below leaves only the items built before
        // the failure.
        clearItems();
        // A missing "data" array throws JSONException here, outside the try below, so it reaches
        // the caller with the list already cleared.
        JSONArray resultArray = jsonObject.getJSONArray("data");
        Gson gson = new Gson();
        // A single catch wraps the whole loop, so the first element Gson cannot map stops the loop
        // and the remaining elements are skipped.
        try {
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject object = resultArray.getJSONObject(i);
                LiveInfo liveInfo = gson.fromJson(object.toString(), LiveInfo.class);
                if (liveInfo != null) {
                    FollowLiveItem followItem = new FollowLiveItem(9);
                    followItem.setLiveInfo(liveInfo);
                    items.add(followItem);
                    // The position is read after the add, so it equals the item's index: the first
                    // item gets 0, the second 1, and a skipped null LiveInfo leaves no gap.
                    followItem.setPositionInModule(items.size() - 1);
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
        // Needs at least three items; a response with one or two yields false.
        return items != null && items.size() > 2;
    }

    public List<FollowLiveItem> getItems() {
        return items;
    }
}
