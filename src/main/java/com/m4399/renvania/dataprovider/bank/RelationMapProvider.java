/*
 * Collects user relations from the "relate" array into a map from uid to relation value, kept as a
 * string. The map is never cleared, so entries from every parse build up and a uid seen again
 * takes its newest value.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationMapProvider extends NetworkDataProvider {
    /**
     * The map belongs to this instance, so entries collected by another instance are kept apart.
     */
    private HashMap<String, String> relations;

    public RelationMapProvider() {
        relations = new HashMap<String, String>();
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing "relate" array throws JSONException before the map is touched.
        JSONArray relationArray = jsonObject.getJSONArray("relate");
        for (int i = 0; i < relationArray.length(); i++) {
            JSONObject relationObj = relationArray.getJSONObject(i);
            // optString gives "" for a missing uid and optInt gives 0 for a missing relate, so an
            // entry with neither is stored as "" -> "0".
            relations.put(relationObj.optString("uid"), relationObj.optInt("relate") + "");
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public HashMap<String, String> getRelations() {
        return relations;
    }

    /**
     * True once any parse has added at least one entry, since the map is never cleared.
     */
    @Override
    public boolean hasData() {
        return !relations.isEmpty();
    }
}
