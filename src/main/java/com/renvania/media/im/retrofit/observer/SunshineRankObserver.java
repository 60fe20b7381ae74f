/*
 * Turns the "rank" object of a response into a ranked list. Entries from "data" are numbered from
 * 1; a "user" entry marked as self and a "self" entry may then be pushed to the front.
 * "refund_time" becomes lastTime in milliseconds. The list is replaced on every parse.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.im.entity.SunshineRankItem;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 阳光榜
 */
public class SunshineRankObserver extends SDKBaseObserver {
    private List<SunshineRankItem> sunshineRanks;

    private long lastTime;

    private Type rankItemListType = new TypeToken<ArrayList<SunshineRankItem>>() {
    }.getType();

    public SunshineRankObserver() {
        super();
        // Gives getSunshineRanks an empty list before any parse, instead of null.
        sunshineRanks = new ArrayList<>();
    }

    public long getLastTime() {
        return lastTime;
    }

    public List<SunshineRankItem> getSunshineRanks() {
        return sunshineRanks;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {
        super.onFailure(code, msg);
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        JsonObject rank = json.get("rank").getAsJsonObject();

        sunshineRanks = mGson.fromJson(rank.get("data"), rankItemListType);
        for (int i = 0; i < sunshineRanks.size(); i++) {
            // Numbering happens before any front insertion, so ranks follow the order of "data":
            // the first entry gets 1, the second 2.
            sunshineRanks.get(i).setRank(i + 1);
        }

        if (rank.has("user")) {
            SunshineRankItem sunshineUser = mGson.fromJson(rank.get("user"), SunshineRankItem.class);
            sunshineUser.setSelf(true);
            //自己榜单放置头部
            sunshineRanks.add(0, sunshineUser);
        }

        if (rank.has("self")) {
            // Inserted at index 0 after the "user" entry, so when both keys exist the "self" entry
            // comes first and the "user" entry second. This entry is not flagged with setSelf and
            // gets no rank from the loop.
            SunshineRankItem sunshineUser = mGson.fromJson(rank.get("self"), SunshineRankItem.class);
            //自己榜单放置头部
            sunshineRanks.add(0, sunshineUser);
        }

        // The raw value goes through TimeFormatUtils.toMillis; without the key, lastTime is reset
        // to 0 rather than keeping an earlier value.
        if (rank.has("refund_time")) {
            long lastTimeTmp = rank.get("refund_time").getAsLong();
            lastTime = TimeFormatUtils.toMillis(lastTimeTmp);
        } else {
            lastTime = 0;
        }
    }
}
