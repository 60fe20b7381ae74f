/*
 * Builds one flat list for a grouped game picker, mixing String group titles and Game objects.
 * parseResult first clears all three structures, reads the "gameType" object whose keys are
 * numeric type ids mapped to names, and creates an empty group for each id. It then files each
 * "data" element as a Game under its type, and buildGroupedList flattens the groups in ascending
 * key order, because SparseArray keeps its keys sorted. Title strings go into the list only when
 * at least two groups hold games.
 */
package com.m4399.renvania.dataprovider.catalog;

import android.text.TextUtils;
import android.util.SparseArray;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频游戏分类的数据获取
 */
public class GameTypeProvider extends NetworkDataProvider {
    /**
     * A raw list, because it holds both String titles and Game objects; getEntries returns it
     * typed as List<Game>, so callers must check each element's type.
     */
    private List entries = new ArrayList();
    private SparseArray<String> typeNames = new SparseArray();
    private SparseArray<List<Game>> gamesByType = new SparseArray();

    @Override
    protected void parseResult(JSONObject jo) throws JSONException {
        clear();
        JSONArray jsonArray = jo.optJSONArray("data");
        JSONObject jsonObject = jo.optJSONObject("gameType");
        JSONArray sortArray = ((jsonObject != null) ? jsonObject.names() : null);

        if (sortArray != null && sortArray.length() > 0) {
            for (int i = 0; i < sortArray.length(); i++) {
                String name = sortArray.optString(i);
                String gameType = jsonObject.optString(name);
                // Keys must be decimal integer strings, because Integer.parseInt throws
                // NumberFormatException on anything else.
                typeNames.put(Integer.parseInt(name), gameType);
                List<Game> row = new ArrayList<>();
                gamesByType.put(Integer.parseInt(name), row);
            }
        }

        // With no games the entries list stays empty, so hasData is false even when type names
        // were read.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            Game game = new Game();
            JSONObject o = jsonArray.optJSONObject(i);
            // game_id and game_name are required, because getInt and getString throw JSONException
            // when they are absent. A missing "type" gives the Game a type of 1 but files it under
            // key 0.
            game.setId(o.getInt("game_id"));
            game.setGameName(o.getString("game_name"));
            game.setType(o.optInt("type", 1));
            addGame(o.optInt("type"), game);
        }
        buildGroupedList();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return entries != null && entries.size() > 0;
    }

    public void clear() {
        entries.clear();
        typeNames.clear();
        gamesByType.clear();
    }

    public SparseArray<String> getTypeNames() {
        return typeNames;
    }

    /**
     * Names come out in ascending type-key order and empty names are skipped, so an array index
     * need not match a type key.
     */
    public String[] getTypeNameArray() {
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < typeNames.size(); i++) {
            int type = typeNames.keyAt(i);
            String name = typeNames.get(type);
            if(!TextUtils.isEmpty(name)) {
                typeList.add(name);
            }
        }
        return typeList.toArray(new String[typeList.size()]);
    }

    public List<Game> getEntries() {
        return entries;
    }

    /**
     * Counts the groups that hold at least one game; for example groups 1:[a], 2:[] and 5:[b] give
     * 2, so the result is true.
     */
    public boolean hasMultipleGroups() {
        int validGroupCount = 0;
        for (int i = 0; i < gamesByType.size(); i++) {
            List<Game> group = gamesByType.valueAt(i);
            if (group != null && group.size() > 0)
                validGroupCount++;
        }
        return validGroupCount >= 2;
    }

    /**
     * Only type ids declared in "gameType" have a group, so a game with any other type is dropped
     * without notice.
     */
    private void addGame(int key, Game game) {
        if (gamesByType.get(key) != null)
            gamesByType.get(key).add(game);
    }

    /**
     * Example: groups 1:[a,b] and 3:[c] named "A" and "C" give ["A", a, b, "C", c]; if only group
     * 1 held games the result would be [a, b]. Empty groups add nothing.
     */
    private void buildGroupedList() {
        for (int i = 0; i < gamesByType.size(); i++) {
            int key = gamesByType.keyAt(i);
            List<Game> group = gamesByType.get(key);
            if (group != null && group.size() > 0) {
                String title = typeNames.get(key);
                if (hasMultipleGroups()) {
                    entries.add(title);
                }

                entries.addAll(group);
            }
        }
    }
}
