/*
 * Parses the "games" array of a dynamic-API response into Video objects used as game entries, with
 * type 0 and the game's video total stored in the play-times field. Each parse clears the list
 * first, so after a full parse the list holds only that response's games.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultGameDataProvider extends NetworkDataProvider {

    private List<Video> searchGame = new ArrayList<Video>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Clearing before reading keeps repeated searches from stacking results, unlike the video
        // search provider, which appends.
        clearCacheData();
        JSONArray games = content.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject obj = games.getJSONObject(i);
            Video game = new Video();
            game.setId(obj.getInt("game_id"));
            game.setGameName(obj.getString("game_name"));
            // video_sum, the game's number of videos, goes into the play-times field of the shared
            // Video class.
            game.setPlayTimes(obj.getInt("video_sum"));
            game.setPictureURL(obj.getString("game_logo"));
            game.setType(0);
            searchGame.add(game);
        }
    }

    //获取search 游戏列表
    public List<Video> getSearchGames() {
        return searchGame;
    }

    //清空search 游戏列表
    public void clearCacheData() {

        if (searchGame != null && searchGame.size() != 0) {
            searchGame.clear();
        }
    }

    //返回游戏列表大小
    public int getGameCount() {
        // Gives the same value as searchGame.size(), and an empty list gives 0.
        if (searchGame != null && searchGame.size() != 0) {
            return searchGame.size();
        }

        return 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return searchGame.size() != 0;
    }
}
