/*
 * Reads the raw response text as a top-level JSON array of games, keeping only each entry's id and
 * name. The JSONObject passed to parseResult is not used.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGameListProvider extends NetworkDataProvider {

    private List<Game> games;

    public LocalGameListProvider() {
        games = new ArrayList<>();
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        games.clear();
        // Re-parses the stored raw response from getResult, because the payload here is an array
        // rather than an object.
        JSONArray dataJson = new JSONArray(this.getResult());

        for (int i = 0; i < dataJson.length(); i++) {
            JSONObject gameJson = dataJson.optJSONObject(i);
            Game game = new Game();

            // Missing ids and names fall back to optInt's 0 and optString's default.
            game.setId(gameJson.optInt("game_id"));
            game.setGameName(gameJson.optString("game_name"));
            games.add(game);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // The list is created in the constructor and never set to null, so this is true even when
        // no game was parsed.
        return games != null;
    }

    public List<Game> getGames() {
        return games;
    }
}
