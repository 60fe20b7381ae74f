/*
 * Wraps the response's "list" array into one GameCategoryParser section of type 0 with an empty
 * description.
 */
package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.adapter.MyGameItemList;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's games ("game-myGame.html") as the my-game section.
 */
public class MyGameDataProvider extends BaseDataProvider {
    /**
     * Null until the first parse.
     */
    private MyGameItemList data;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing "list" still gives a section with no items, so hasData turns true after any
        // parse.
        data = GameCategoryParser.parseSection(0, "", jsonObject.optJSONArray("list"));
    }

    public MyGameItemList getData() {
        return data;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return data != null;
    }
}
