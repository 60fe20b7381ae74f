/*
 * Turns the "data" array of a JSON response into a list of VideoInfoActive items, each optionally
 * carrying a list of Game entries from its nested "game_list". parseResult is the
 * NetworkDataProvider hook: it empties the list, then hands each array element to the static
 * parseResponse, which can also be called on its own for a single object. hasData and
 * getActivities read the same list that the last parse filled.
 */
package com.m4399.renvania.dataprovider.catalog;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.VideoInfoActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动列表数据提供器
 */

public class ActiveListProvider extends NetworkDataProvider {

    /**
     * Cleared and refilled in place rather than reassigned, so a reference taken from
     * getActivities sees each new parse.
     */
    private ArrayList<VideoInfoActive> activities = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        activities.clear();
        JSONArray dataArray = jsonObject.optJSONArray("data");
        // A missing or non-array "data" leaves the list empty, so hasData returns false.
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                VideoInfoActive activity = parseResponse(dataArray.optJSONObject(i));
                activities.add(activity);
            }
        }
    }

    /**
     * Missing string keys become "" and missing int keys 0, through the optString and optInt
     * defaults. When "game_list" is absent or not an array, setActiveSelectGame is never called
     * rather than being given an empty list.
     */
    public static VideoInfoActive parseResponse(JSONObject jsonObject) {
        VideoInfoActive activity = new VideoInfoActive();
        activity.setActiveId(jsonObject.optString("id"));
        activity.setTitle(jsonObject.optString("title"));
        activity.setDes(jsonObject.optString("description"));
        activity.setHotNum(jsonObject.optString("heat_num"));
        activity.setVideoNum(jsonObject.optString("video_num"));
        activity.setTabId(jsonObject.optInt("tab_id"));
        activity.setOrigin(jsonObject.optInt("from"));
        activity.setActiveGameType(jsonObject.optInt("game_type", 0));
        JSONArray jsonArr = jsonObject.optJSONArray("game_list");
        if (jsonArr != null) {
            ArrayList<Game> mList = new ArrayList<>();
            JSONObject jo;
            for (int i = 0; i < jsonArr.length(); i++) {
                jo = jsonArr.optJSONObject(i);
                Game game = new Game();
                // Each nested game reads only its id, title and type.
                game.setId(jo.optInt("game_id"));
                game.setGameName(jo.optString("game_title"));
                game.setGameType(jo.optInt("game_type"));
                mList.add(game);
            }
            activity.setActiveSelectGame(mList);
        }
        return activity;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !(activities == null || activities.size() == 0);
    }

    public List<VideoInfoActive> getActivities() {
        return activities;
    }
}
