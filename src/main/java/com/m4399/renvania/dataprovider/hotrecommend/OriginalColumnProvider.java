/*
 * Loads the list of original columns from a static API, one Game entry per column with video
 * count, name, cover, id and the text of its newest episode. Every parse replaces the whole list.
 * Unlike the paged game list, it ignores page numbers and sets no paging fields.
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
 * 原创栏目列表数据提供
 */
public class OriginalColumnProvider extends BaseDataProvider {

    private ArrayList<Game> mColumn = new ArrayList<Game>();

    public OriginalColumnProvider() {

    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Cleared before reading "data", so a response without that key leaves the list empty.
        clearCache();
        JSONArray mArray = content.getJSONArray("data");
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject obj = mArray.getJSONObject(i);
            Game entity = new Game();
            entity.setVideoCount(obj.getInt("video_sum"));
            entity.setGameName(obj.getString("game_name"));
            entity.setPictureURL(obj.getString("game_face_image"));
            entity.setId(obj.getInt("game_id"));
            // The remind string is stored as the new-episode text.
            entity.setNewEpisode(obj.getString("remind"));
            mColumn.add(entity);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True only while the last parse produced at least one column.
        return mColumn.size() != 0;
    }

    public ArrayList<Game> getmColumn() {
        return mColumn;
    }

    private void clearCache() {
        if (mColumn != null & mColumn.size() != 0) {
            mColumn.clear();
        }
    }
}
