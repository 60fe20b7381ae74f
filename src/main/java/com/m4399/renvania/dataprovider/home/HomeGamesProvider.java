/*
 * Parses the home screen's game data: the user's own games under "myGames", with a cap value, and
 * tabs of suggested games under "tipGames". Every parse first clears all collections and resets
 * the cap, then fills the own-games list and its id list, then builds the tabs. Order matters
 * here, because each tab game is marked checked by looking up the ids gathered from own games.
 * hasData depends only on the tabs.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameTabData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeGamesProvider extends BaseDataProvider {

    private int maxNum = 0;
    private ArrayList<Game> games = new ArrayList<>();
    private ArrayList<Integer> gameIds = new ArrayList<>();

    private ArrayList<GameTabData> tabDataList = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // Resetting here keeps earlier results from mixing with this response, and leaves maxNum
        // at 0 when "myGames" is absent.
        games.clear();
        gameIds.clear();
        tabDataList.clear();
        maxNum = 0;

        JSONObject myGames = result.optJSONObject("myGames");
        parseMyGames(games, gameIds, myGames);

        // "tipGames" is required and throws when missing, while "myGames" may be absent.
        JSONObject tipGames = result.getJSONObject("tipGames");
        JSONArray tabs = tipGames.optJSONArray("list");
        parseTipGames(tabs);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !tabDataList.isEmpty();
    }

    public ArrayList<GameTabData> getTabDataList() {
        return tabDataList;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public ArrayList<Integer> getGameIds() {
        return gameIds;
    }

    public ArrayList<Game> getGames() {
        return games;
    }

    /**
     * The lists passed in are the same objects as the fields, and results are appended to them.
     */
    private void parseMyGames(ArrayList<Game> games, ArrayList<Integer> gameIds, JSONObject myGames) throws JSONException {
        if(myGames == null)
            return;

        // A missing "max_num" reads as 0.
        maxNum = myGames.optInt("max_num");

        JSONArray gameList = myGames.optJSONArray("list");
        if(gameList == null)
            return;

        for (int i = 0; i < gameList.length(); i++) {
            JSONObject item = gameList.getJSONObject(i);
            Game game = new Game();
            // Each own game must have "relate_id", or getInt throws and the tabs are never parsed.
            game.setId(item.getInt("relate_id"));
            game.setGameName(item.optString("title"));
            game.setIconURL(item.optString("game_logo"));
            game.setType(item.optInt("type"));
            games.add(game);
            gameIds.add(game.getId());
        }
    }

    private void parseTipGames(JSONArray tabs) throws JSONException {
        if(tabs == null)
            return;
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            GameTabData data = new GameTabData();
            // Each tab requires type, name, more, startKey and data; a missing key throws and
            // leaves only the tabs added so far.
            data.setType(tab.getInt("type"));
            data.setTabName(tab.getString("name"));
            data.setHasMore(tab.getBoolean("more"));
            data.setStartKey(tab.getString("startKey"));
            JSONArray gameList = tab.getJSONArray("data");
            for (int j = 0; j < gameList.length(); j++) {
                JSONObject item = gameList.getJSONObject(j);
                Game game = new Game();
                game.setId(item.getInt("relate_id"));
                game.setGameName(item.optString("title"));
                game.setIconURL(item.optString("game_logo"));
                game.setType(item.optInt("type"));
                game.setVideoCount(item.optString("video_sum"));
                // If own games have ids 5 and 9, a tab game with relate_id 9 is checked and one
                // with 7 is not; contains does a linear scan comparing Integer values.
                game.setChecked(gameIds.contains(game.getId()));
                data.addGame(game);
            }
            tabDataList.add(data);
        }
    }

}
