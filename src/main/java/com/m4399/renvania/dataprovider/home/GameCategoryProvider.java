/*
 * Builds the category groups from the "result" array. Each group takes its type and a name read
 * from the "icon" key, then parseCategoryItems fills the group's own item list from its "list"
 * array. Each load clears and refills the same categories list, and getCategories returns that
 * list itself.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.adapters.GameCategoryGroup;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GameCategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏馆列表
 */
public class GameCategoryProvider extends NetworkDataProvider {
    private List<GameCategoryGroup> categories = new ArrayList<GameCategoryGroup>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        categories.clear();
        JSONArray groupArray = result.getJSONArray("result");
        for (int i = 0; i < groupArray.length(); i++) {
            JSONObject group = groupArray.getJSONObject(i);
            GameCategoryGroup item = new GameCategoryGroup();
            item.setType(group.getInt("type"));
            item.setName(group.getString("icon"));
            JSONArray dataArray = group.getJSONArray("list");
            // Only groups of type 5 are parsed without a "mark" key, and their items get mark -1.
            // Items of any other type must carry "mark" or the whole parse throws.
            parseCategoryItems(dataArray, item.getItems(), item.getType() != 5);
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

    public List<GameCategoryGroup> getCategories() {
        return categories;
    }


    /**
     * Fills dest from array. Every key is required except custom_id, so one bad item throws
     * JSONException and stops the load.
     */
    private void parseCategoryItems(JSONArray array, List<GameCategoryItem> dest, boolean hasMark)
            throws JSONException {
        dest.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.getJSONObject(i);
            GameCategoryItem item = new GameCategoryItem();
            item.setId(temp.getInt("relate_id"));
            item.setName(temp.getString("title"));
            item.setCategory(temp.getInt("type"));
            item.setMark(hasMark ? temp.getInt("mark") : -1);
            // custom_id is optional and reads as 0 when absent.
            item.setType(temp.optInt("custom_id"));
            item.setLogo(temp.getString("game_logo"));
            dest.add(item);
        }
    }

}
