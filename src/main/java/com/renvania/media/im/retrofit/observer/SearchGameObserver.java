/*
 * Keeps a search result list of games parsed from the "data" array. After a parse the list is
 * never empty, because a placeholder entry flagged as not found is added when no games came back.
 * The same list instance is reused and cleared, so a reference taken from getGameList sees later
 * updates.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchGameObserver extends SDKBaseObserver {

    private Type gameInfoListType = new TypeToken<ArrayList<GameInfo>>() {
    }.getType();

    private List<GameInfo> gameList = new ArrayList<>();

    /**
     * 在列表没有游戏时，添加item提示没有找到游戏
     */
    private void addNotFoundGameIfEmpty() {
        // Called after a parse and on failure. On failure, a non-empty list from an earlier search
        // is kept as is and no placeholder is added.
        if (0 == gameList.size()) {
            GameInfo gameInfo = new GameInfo();
            gameInfo.setName("去告诉小编，找不到游戏");
            gameInfo.setNotFound(true);

            gameList.add(gameInfo);
        }
    }

    /**
     * 获取搜索的游戏列表
     */
    public List<GameInfo> getGameList() {
        return gameList;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String msg) {
        addNotFoundGameIfEmpty();
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        // Clearing first means an empty "data" array yields exactly one entry, the not-found
        // placeholder.
        gameList.clear();

        JsonArray array = json.get("data").getAsJsonArray();
        List<GameInfo> gameInfos = mGson.fromJson(array, gameInfoListType);
        gameList.addAll(gameInfos);

        addNotFoundGameIfEmpty();
    }
}
