/*
 * Splits a dynamic-API response into two game-label lists, one from the "hot" array and one from
 * the "self" array, and reduces each entry to a Game with an id and a name. Parsing clears both
 * lists and then fills hot before self. hasData is true if either list has entries, while
 * hasHotGameLabel and hasLocalGameLabel let callers check each list on its own.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameLabelDataProvider extends NetworkDataProvider {


    /**
     * These lists are never reassigned, only cleared and refilled, so a list returned by a getter
     * reflects later parses.
     */
    private List<Game> mHotGameLabels = new ArrayList<>();
    private List<Game> mLocalGameLabels = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Both lists are cleared up front so that repeated loads replace the labels rather than
        // duplicate them.
        mHotGameLabels.clear();
        mLocalGameLabels.clear();
        // Each getJSONArray call runs before its helper: a missing "hot" key throws with both
        // lists empty, and a missing "self" key throws with only hot filled.
        parseHotGameLabels(content.getJSONArray("hot"));
        parseLocalGameLabels(content.getJSONArray("self"));
    }

    private void parseHotGameLabels(JSONArray hot) throws JSONException {
        for (int i = 0; i < hot.length(); i++) {
            JSONObject label = hot.getJSONObject(i);
            Game game = new Game();
            game.setId(label.getInt("game_id"));
            game.setGameName(label.getString("game_name"));
            mHotGameLabels.add(game);
        }
    }

    private void parseLocalGameLabels(JSONArray self) throws JSONException {
        for (int i = 0; i < self.length(); i++) {
            JSONObject label = self.getJSONObject(i);
            Game game = new Game();
            game.setId(label.getInt("game_id"));
            game.setGameName(label.getString("game_name"));
            mLocalGameLabels.add(game);
        }
    }

    public List<Game> getHotGameLabels() {
        return mHotGameLabels;
    }

    public List<Game> getLocalGameLabels() {
        return mLocalGameLabels;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True when either list has at least one label, so a response with only "self" entries
        // still counts as data.
        return hasHotGameLabel() || hasLocalGameLabel();
    }

    public boolean hasHotGameLabel() {
        return mHotGameLabels != null && !mHotGameLabels.isEmpty();
    }

    public boolean hasLocalGameLabel() {
        return mLocalGameLabels != null && !mLocalGameLabels.isEmpty();
    }
}
