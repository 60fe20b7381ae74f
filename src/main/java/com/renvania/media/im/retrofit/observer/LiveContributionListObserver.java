/*
 * Turns one page of a contribution ranking response into paging state (more flag, start key, page,
 * count) and a list of ranking entries read through the getters. Each parse overwrites hasMore. It
 * replaces startKey, page, count and the list only when their keys are present, so values from an
 * earlier response survive when a later one omits them.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.LiveContributionItem;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜订阅者
 */
public class LiveContributionListObserver extends SDKBaseObserver{
    private int page;
    private String startKey;
    private boolean hasMore = false;
    private int count;

    private List<LiveContributionItem> liveContributionItems;
    /**
     * The TypeToken captures the generic List<LiveContributionItem> type, which a class literal
     * cannot express, so Gson builds typed items from "rank".
     */
    private Type listType = new TypeToken<List<LiveContributionItem>>() {}.getType();

    public LiveContributionListObserver() {
        startKey = null;
        // Starts with an empty list so getLiveContributionItems has a list to return before any
        // response is parsed.
        liveContributionItems = new ArrayList<>();
    }

    public int getCount() {
        return count;
    }

    public List<LiveContributionItem> getLiveContributionItems() {
        return liveContributionItems;
    }

    public int getPage() {
        return page;
    }

    public String getStartKey() {
        return startKey;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // Unlike the fields below, "more" is read with no has check. A missing key makes get
        // return null, and the call throws before anything else is read.
        hasMore = jsonObject.get("more").getAsBoolean();
        if(jsonObject.has("startKey")){
            startKey = jsonObject.get("startKey").getAsString();
        }
        if(jsonObject.has("page")){
            page = jsonObject.get("page").getAsInt();
        }
        if(jsonObject.has("count")){
            count = jsonObject.get("count").getAsInt();
        }
        if(jsonObject.has("rank")){
            liveContributionItems = mGson.fromJson(jsonObject.get("rank"),listType);
        }
    }
}
