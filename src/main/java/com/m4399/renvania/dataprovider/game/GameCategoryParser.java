/*
 * Turns JSON game arrays into MyGameItemList sections for MyGameDataProvider and
 * RecommendDataProvider. parseSection wraps the output of parseItems with a section type and
 * description.
 */
package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.adapter.MyGameItemList;
import com.m4399.renvania.entity.GameCategoryItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game sections of the game category page, with the item fields home.GameCategoryProvider
 * reads.
 */
class GameCategoryParser {

    /**
     * Builds a new section on each call, so sections never share item lists.
     */
    static MyGameItemList parseSection(int sectionType, String description, JSONArray items) {
        MyGameItemList section = new MyGameItemList();
        section.setSectionType(sectionType);
        section.setDescription(description);
        section.setItems(parseItems(items));
        return section;
    }

    static List<GameCategoryItem> parseItems(JSONArray array) {
        List<GameCategoryItem> items = new ArrayList<>();
        // A null array yields an empty list, and the section is still built.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            // Non-object entries are skipped, so the item count can be lower than the array
            // length.
            if (temp == null) {
                continue;
            }
            GameCategoryItem item = new GameCategoryItem();
            item.setId(temp.optInt("relate_id"));
            item.setName(temp.optString("title"));
            item.setCategory(temp.optInt("type"));
            // A missing or non-numeric mark gives -1, while the other int fields fall back to 0.
            item.setMark(temp.optInt("mark", -1));
            item.setType(temp.optInt("custom_id"));
            item.setLogo(temp.optString("game_logo"));
            items.add(item);
        }
        return items;
    }
}
