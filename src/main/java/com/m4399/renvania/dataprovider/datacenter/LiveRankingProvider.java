/*
 * Builds a ranked list of users from the response's "data" array. In the same pass it builds a
 * comma-separated string of their uids in rank order. Both are reset at the start of every parse.
 * Required keys are read with get* calls, so a missing key throws JSONException out of parseResult
 * and leaves the list partly filled.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LiveRankingItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRankingProvider extends NetworkDataProvider {

    private List<LiveRankingItem> rankingItems = new ArrayList<>();

    /**
     * Stays empty until a parse adds the first uid, which the emptiness check in parseResult
     * relies on.
     */
    private String rankingIds = "";

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        rankingItems.clear();
        rankingIds = "";
        JSONArray result = object.getJSONArray("data");
        JSONObject jsonObject;
        LiveRankingItem rankingItem;
        for (int i = 0; i < result.length(); i++) {
            jsonObject = result.getJSONObject(i);
            rankingItem = new LiveRankingItem();
            rankingItem.setUid(jsonObject.getString("uid"));
            // Joins uids without a leading comma, so uids "7", "9" and "12" produce "7,9,12".
            if ("".equals(rankingIds)) {
                rankingIds += rankingItem.getUid();
            } else {
                rankingIds += "," + rankingItem.getUid();
            }
            rankingItem.setUserNick(jsonObject.getString("author"));
            rankingItem.setUserImg(jsonObject.getString("authorImg"));
            rankingItem.setCertificationType(jsonObject.optInt("auth_v_type"));
            rankingItem.setLevel(jsonObject.getInt("level"));
            rankingItem.setAnchor(jsonObject.getInt("tv_priv") == 1 ? true : false);
            // Rank follows array order starting at 1, so the first element gets rank 1 and the
            // third gets rank 3.
            rankingItem.setRank(i + 1);
            // "room_id" is read only when "tv_ing" is present, and it must then be present too.
            if (jsonObject.has("tv_ing")) {
                rankingItem.setLiving(jsonObject.getInt("tv_ing") == 1 ? true : false);
                rankingItem.setRoomId(jsonObject.getInt("room_id"));
            }
            //如果有和币数量
            if (jsonObject.has("value")) {
                rankingItem.setHebi(jsonObject.getInt("value"));
            }
            rankingItems.add(rankingItem);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return rankingItems != null && !rankingItems.isEmpty();
    }

    public List<LiveRankingItem> getRankingItems() {
        return rankingItems;
    }

    public String getRankingIds(){
        return rankingIds;
    }
}
