/*
 * Replaces the held game categories with the items of the response's "list" array on every parse.
 * Each item carries an id, a title, a type, a mark and a logo. hasData is true when the last parse
 * produced at least one item.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GameCategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCategoryListProvider extends NetworkDataProvider {

    private List<GameCategoryItem> categories = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        categories.clear();
        JSONArray list = result.optJSONArray("list");
        // Because the list was cleared above, a response without "list" leaves it empty rather
        // than holding the previous items.
        if(list == null)
            return;

        GameCategoryItem item;
        JSONObject itemObj;
        for(int i = 0; i < list.length(); i++){
            itemObj = list.optJSONObject(i);
            item = new GameCategoryItem();
            // "relate_id" becomes the item id; missing numeric fields read as 0 and missing
            // strings as empty.
            item.setId(itemObj.optInt("relate_id"));
            item.setName(itemObj.optString("title"));
            item.setCategory(itemObj.optInt("type"));
            item.setMark(itemObj.optInt("mark"));
            item.setLogo(itemObj.optString("game_logo"));
            categories.add(item);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !categories.isEmpty();
    }

    public List<GameCategoryItem> getCategories() {
        return categories;
    }
}
