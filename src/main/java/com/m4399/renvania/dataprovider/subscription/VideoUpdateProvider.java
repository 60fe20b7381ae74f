/*
 * Builds a map from game id to new-video count out of a response's "data" object, rebuilding it on
 * each parse. getUpdateInfo returns that same map instance, so callers see it change on the next
 * parse.
 */
package com.m4399.renvania.dataprovider.subscription;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * How many new videos each subscribed game has since the user last looked
 * ("rss-updateVideo.html"): "data" maps game ids to counts.
 */
public class VideoUpdateProvider extends NetworkDataProvider {
    private final HashMap<String, Integer> updateInfo = new HashMap<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Cleared first so that ids absent from the latest response drop their old counts. A
        // response with no "data" object leaves the map empty.
        updateInfo.clear();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String gameId = keys.next();
            // optInt yields 0 for a value that isn't a number, so such a game still gets an entry,
            // counted as 0.
            updateInfo.put(gameId, data.optInt(gameId));
        }
    }

    public HashMap<String, Integer> getUpdateInfo() {
        return updateInfo;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !updateInfo.isEmpty();
    }
}
