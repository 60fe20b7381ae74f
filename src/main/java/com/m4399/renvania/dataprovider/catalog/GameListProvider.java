/*
 * Turns the "data" array of a JSON response into a list of Game objects that is emptied before
 * each parse. hasData reports whether the last parse produced any games.
 */
package com.m4399.renvania.dataprovider.catalog;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分类的控制
 */

public class GameListProvider extends NetworkDataProvider {

    private List<Game> games = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        games.clear();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // A missing "data" array leaves the list empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                Game game = new Game();
                game.setId(jo.optInt("game_id"));
                game.setGameName(jo.optString("game_title"));
                // The type goes through setType and defaults to 1 when "game_type" is absent.
                game.setType(jo.optInt("game_type", 1));
                games.add(game);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(games == null || games.size() == 0);
    }

    public List<Game> getGames() {
        return games;
    }
}
