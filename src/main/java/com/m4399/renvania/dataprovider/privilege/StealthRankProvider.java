/*
 * Reads an optional "data" array of user entries (uid, nick, avatar, status) into a list of
 * stealth-rank records held by the provider. parseResult clears and refills the list, hasData
 * reports whether the list holds entries, and getStealthRanks returns the list itself.
 */
package com.m4399.renvania.dataprovider.privilege;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.StealthRankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 隐身位列表
 */
public class StealthRankProvider extends NetworkDataProvider {
    private List<StealthRankInfo> stealthRanks = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        stealthRanks.clear();

        // A missing "data" key is not an error; the list just stays empty after the clear. An
        // entry that lacks any of the four fields throws JSONException, and the entries parsed
        // before it stay in the list.
        if (jsonObject.has("data")) {
            JSONArray dataJsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject obj = dataJsonArray.getJSONObject(i);

                StealthRankInfo info = new StealthRankInfo();
                info.setUid(obj.getString("uid"));
                info.setUserNick(obj.getString("nick"));
                info.setUserAvatar(obj.getString("avatar"));
                info.setStatus(obj.getInt("status"));

                stealthRanks.add(info);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !stealthRanks.isEmpty();
    }

    public List<StealthRankInfo> getStealthRanks() {
        // This returns the same list that the next parse clears and refills.
        return stealthRanks;
    }
}
