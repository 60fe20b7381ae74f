/*
 * Turns the "data" array of a dynamic-API label search into a list of Game objects with id and
 * name, replacing the previous results on every parse. Callers read the list with getGameLabels
 * and may empty it early with clearCache.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameLabelSearchProvider extends NetworkDataProvider {
    private List<Game> mGameLables = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // 清空旧有的数据
        clearCache();
        JSONArray data = content.getJSONArray("data");
        // Logs how many labels the response carried before they are parsed.
        LogUtil.i("data长度： ", "" + data.length());
        for (int i = 0; i < data.length(); i++) {
            Game game = new Game();
            JSONObject label = data.getJSONObject(i);
            game.setId(label.getInt("game_id"));
            game.setGameName(label.getString("game_name"));
            mGameLables.add(game);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * Empties the list in place; since getGameLabels hands out this same list, anyone holding it
     * sees it cleared.
     */
    public void clearCache() {
        if(mGameLables != null && mGameLables.size() > 0){
            mGameLables.clear();
        }
    }

    @Override
    public boolean hasData() {
        // True only when the latest parse produced at least one label and clearCache has not been
        // called since.
        return mGameLables != null && mGameLables.size() > 0;
    }

    public List<Game> getGameLabels() {
        return mGameLables;
    }
}
