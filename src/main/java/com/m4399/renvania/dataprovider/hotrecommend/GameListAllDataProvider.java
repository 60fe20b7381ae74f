/*
 * Builds a paged list of games from a static API. Each Game gets its video count, name, cover
 * image and id. A response for page 1 empties the list first; later pages append. The inherited
 * hasMore and startKey fields are updated from each response so the next page can be requested.
 */
package com.m4399.renvania.dataprovider.hotrecommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏所有列表数据提供
 */
public class GameListAllDataProvider extends BaseDataProvider {

    private String TAG = "GameListAllDataProvider";

    /**
     * The same list instance is returned by the getter and refilled in place, so adapters holding
     * it see new pages.
     */
    private ArrayList<Game> mArrayEntity = new ArrayList<Game>();

    public ArrayList<Game> getmArrayEntity() {
        return mArrayEntity;
    }

    public GameListAllDataProvider() {

    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Page 1 means a fresh load. For example, two loads of page 1 with 10 games each leave 10
        // entries, not 20.
        if (content.getInt("page") == 1) clearCache();
        // optBoolean yields false when "more" is absent, which ends paging instead of throwing.
        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");
        JSONArray arr = content.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            Game entity = new Game();
            entity.setVideoCount(obj.getInt("video_sum"));
            entity.setGameName(obj.getString("game_name"));
            entity.setPictureURL(obj.getString("game_face_image"));
            entity.setId(obj.getInt("game_id"));
            mArrayEntity.add(entity);
        }
    }

    private void clearCache() {
        if (mArrayEntity != null & mArrayEntity.size() != 0) {
            mArrayEntity.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True once any page has added at least one game.
        return mArrayEntity.size() != 0;
    }
}
