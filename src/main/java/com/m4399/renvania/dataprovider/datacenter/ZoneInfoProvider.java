/*
 * Reads the single flag "is_game" from the response and exposes it through isGame. hasData returns
 * false, so the flag is the only result.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneInfoProvider extends NetworkDataProvider {

    public static final String ZONE_INFO_PATH = "tvNav-zoneInfo.html";

    private boolean game;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // A missing "is_game" reads as false.
        game = object.optBoolean("is_game");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public boolean isGame() {
        return game;
    }
}
