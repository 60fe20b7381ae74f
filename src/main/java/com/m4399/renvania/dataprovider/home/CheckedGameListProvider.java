/*
 * Turns the "list" array of a response into Game objects and marks each one checked when its id is
 * among the ids given to setCheckedIds. The checked flags are worked out once, while parsing, so
 * the ids must be set before the load they should affect.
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

public class CheckedGameListProvider extends NetworkDataProvider {
    /**
     * 游戏列表
     */
    private List<Game> games = new ArrayList<>();
    /**
     * 选中的id
     */
    private List<Integer> checkedIds;


    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // Cleared first so that a repeated load replaces the games instead of adding to them.
        games.clear();
        // 处理数组
        JSONArray dataArray = result.getJSONArray("list");

        // 遍历数组
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject temp = dataArray.getJSONObject(i);
            Game game = new Game();
            game.setId(temp.getInt("relate_id"));
            game.setGameName(temp.getString("title"));
            game.setIconURL(temp.getString("game_logo"));
            game.setType(temp.getInt("type"));
            // A null id list leaves every game unchecked. contains compares boxed Integers with
            // equals, so id 7 matches a stored 7.
            game.setChecked(checkedIds != null && checkedIds.contains(game.getId()));
            games.add(game);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return games != null && !games.isEmpty();
    }

    public List<Game> getGames() {
        return games;
    }

    public void setCheckedIds(List<Integer> checkedIds) {
        this.checkedIds = checkedIds;
    }
}
