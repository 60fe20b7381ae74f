/*
 * Receives a JSON array of hot games and maps it to GameInfo objects kept in one list that lives
 * as long as the observer. Failures are ignored.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门游戏列表信息 Observer
 *
 */
public class HotGameObserver extends SDKBaseObserver {

    private Type hotGameListType = new TypeToken<ArrayList<GameInfo>>() {
    }.getType();

    private List<GameInfo> hotGameList = new ArrayList<>();

    @Override
    protected void onFailure(int code, String failMsg) {

    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        // The same list is cleared and refilled rather than replaced. A reference taken earlier
        // from getHotGameList therefore sees the new games, and repeated responses do not pile up.
        hotGameList.clear();
        List<GameInfo> lst = mGson.fromJson(jsonArray, hotGameListType);
        hotGameList.addAll(lst);
    }

    public List<GameInfo> getHotGameList() {
        return hotGameList;
    }
}
