/*
 * Parses one page of games from the "data" array, marks each one checked when its id is in the
 * list from setCheckedIds, and stores the inherited paging fields hasMore and startKey from the
 * same response. games is cleared at the start of every parse, so it only ever holds the latest
 * page.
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

public class GameListProvider extends NetworkDataProvider {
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
        games.clear();
        // 处理数组
        JSONArray dataArray = result.getJSONArray("data");

        // 遍历数组
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject temp = dataArray.getJSONObject(i);
            Game game = new Game();
            game.setId(temp.getInt("relate_id"));
            game.setGameName(temp.getString("title"));
            game.setIconURL(temp.getString("game_logo"));
            // video_sum is optional and is stored as the raw string.
            game.setVideoCount(temp.optString("video_sum"));
            // setCheckedIds must be given a non-null list before parsing, because contains is
            // called on it directly.
            game.setChecked(checkedIds.contains(game.getId()));
            games.add(game);
        }
        // Both paging keys are required. If either one is missing, the parse throws after the
        // games of this page have already been added.
        hasMore = result.getBoolean("more");
        startKey = result.getString("startKey");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public List<Game> getGames() {
        return games;
    }

    public void setCheckedIds(List<Integer> checkedIds) {
        this.checkedIds = checkedIds;
    }

    @Override
    public boolean hasData() {
        // Reports data on every successful parse, so an empty page still counts as loaded.
        return true;
    }
}
