/*
 * Keeps the games from a subscription recommendation response. parseResult swaps in the list
 * parsed from the "data" array, and getGameList, getData and hasData all read that one field.
 */
package com.m4399.renvania.dataprovider.subscription;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GameListParser;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The games recommended for subscription ("rss-rec.html").
 */
public class SubscriptionProvider extends NetworkDataProvider {
    private List<Game> games = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The list is replaced, not appended to, so each response stands alone. hasData turns true
        // only when this parse yields at least one game.
        games = GameListParser.parseGames(jsonObject.optJSONArray("data"));
    }

    public List<Game> getGameList() {
        return games;
    }

    public List<Game> getData() {
        return games;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !games.isEmpty();
    }
}
