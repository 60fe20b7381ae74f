/*
 * Fetches the followed-live list and keeps only the most recent page, since every parse empties
 * the list before filling it. Each data object is mapped by Gson to LiveInfo and wrapped in a
 * FollowLiveItem with its uid and special-follow flag. reset2 returns the page, more flag, count
 * and list to their first-page state.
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

/**
 * 我关注的直播列表访问Provider
 */
public class FollowLiveListProvider extends NetworkDataProvider {
    private boolean morePages = false;
    private int totalCount;
    private List<FollowLiveItem> items = new ArrayList<>();
    private int currentPage;

    public static final String followLiveUrl = "follow-live.html";
    public static final String followSpecialLiveUrl = "follow-specialLive.html";

    private void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing page key reads as 1, matching the value reset2 sets.
        currentPage = jsonObject.optInt("page", 1);
        morePages = jsonObject.optBoolean("more");
        totalCount = jsonObject.optInt("count");

        clearItems();

        JSONArray itemsArray = jsonObject.getJSONArray("data");

        Gson gson = new Gson();

        // Any failure inside the loop, Gson errors included, stops it and is only printed, leaving
        // the items parsed before it in the list; the caller sees no exception.
        try {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject obj = itemsArray.getJSONObject(i);

                LiveInfo liveInfo = gson.fromJson(obj.toString(), LiveInfo.class);

                // Objects Gson maps to null are skipped, so items can be shorter than data.
                if (liveInfo != null) {
                    FollowLiveItem item = new FollowLiveItem(7);
                    item.setUid(obj.optString("uid"));
                    item.setLiveInfo(liveInfo);

                    item.setSpecialFollow(obj.optInt("special_follow") == 1);
                    items.add(item);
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
        return items != null && items.size() > 0;
    }

    @Override
    public boolean hasMore() {
        return morePages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<FollowLiveItem> getItems() {
        return items;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void reset2() {
        clearItems();

        currentPage = 1;
        morePages = false;
        totalCount = 0;
    }
}
