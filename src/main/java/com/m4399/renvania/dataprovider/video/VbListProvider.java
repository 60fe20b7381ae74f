/*
 * Parses pages of a game's video list into one growing list, with the game id stored ahead of the
 * videos. Each reply records the game id and type, whether more pages exist and the next start
 * key. The first page clears the list before appending.
 */
package com.m4399.renvania.dataprovider.video;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VbListProvider extends NetworkDataProvider {

    public static final String PATH = "home-vbList.html";

    private int gameId = -1;
    private int gameType;

    /**
     * Raw list: when the reply carries a game id, element 0 is an Integer and the rest are
     * VideoPageInfo.Video.Data, so callers of getItems must check element types.
     */
    List items = new ArrayList<>();

    private void clearItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        items.clear();
    }

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        Gson gson = new GsonBuilder().serializeNulls().create();

        gameId = data.optInt("game_id", -1);
        gameType = data.optInt("game_type", 0);
        hasMore = data.optBoolean("more");
        startKey = data.optInt("startKey") + "";

        // 第一页时清空旧数据，并把游戏id放在列表首位
        if (data.optInt("startKey") == 1) {
            clearItems();
            if (gameId != -1) {
                items.add(gameId);
            }
        }

        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            VideoPageInfo.Video.Data videoBean = null;
            // An entry that Gson cannot map is skipped, so one bad entry does not lose the rest of
            // the page.
            try {
                videoBean = gson.fromJson(array.getJSONObject(i).toString(), VideoPageInfo.Video.Data.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (videoBean != null) {
                items.add(videoBean);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // A first page holding only the game id still counts as having data.
        return items.size() > 0;
    }

    public boolean hasGameId() {
        return gameId != -1;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGameType() {
        return gameType;
    }

    public List<VideoPageInfo.Video.Data> getItems() {
        return items;
    }
}
