/*
 * Reads the raw response text as a top-level JSON array of games and keeps only the first game
 * seen under each name. It also marks a game checked when its isMygame flag is set. gameNames runs
 * alongside games so that a name can be checked before a game is added.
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

public class UniqueGameListProvider extends NetworkDataProvider {

    private List<Game> games;

    /**
     * Holds the names already added to games, in the same order, and is cleared together with it
     * on each parse.
     */
    private List<String> gameNames;

    public UniqueGameListProvider() {
        games = new ArrayList<Game>();
        gameNames = new ArrayList<String>();
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        games.clear();
        gameNames.clear();
        // The JSONObject argument is ignored. The payload is an array, so it is parsed again from
        // the raw text.
        JSONArray dataJson = new JSONArray(this.getResult());

        for (int i = 0; i < dataJson.length(); i++) {
            JSONObject gameJson = dataJson.optJSONObject(i);
            Game game = new Game();

            game.setId(gameJson.optInt("game_id"));
            game.setGameName(gameJson.optString("game_name"));
            game.setChecked(gameJson.optBoolean("isMygame"));
            // 按游戏名去重
            if (!gameNames.contains(game.getGameName())) {
                games.add(game);
                gameNames.add(game.getGameName());
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !games.isEmpty();
    }

    public List<Game> getGames() {
        return games;
    }
}
