/*
 * Builds the discover screen from a Static-type response whose "data" array holds hot labels first
 * and game categories after. Entry 0 fills the label list; each later entry becomes a DiscoverItem
 * carrying its own list of Game objects. Both lists are cleared at the start of every parse, so
 * each response replaces the previous one, and getLabels and getLabelSorts return these same live
 * lists.
 */
package com.m4399.renvania.dataprovider.discover;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DiscoverItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面数据提供者
 */
public class DiscoverDataProvider extends NetworkDataProvider {

    private String TAG = "DiscoverDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    // 热门标签
    private List<Label> labels = new ArrayList<>();

    // 发现界面分好类的游戏
    private List<DiscoverItem> labelSorts = new ArrayList<>();

    private int[] labelId;

    private String[] labelName;

    // 单个排序内包含的游戏
    private List<Game> discoverGame;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

        // Clearing first keeps a repeated load from appending duplicates; if parsing then throws,
        // the lists hold only what was read before the failure.
        clearCacheData();

        JSONArray data = content.getJSONArray("data");
        // An empty "data" array makes this throw, because index 0 is assumed to be the hot-label
        // entry.
        JSONObject hotObject = data.getJSONObject(0);
        // 第一项为热门标签
        JSONArray hotLabels = hotObject.getJSONArray("data");

        for (int i = 0; i < hotLabels.length(); i++) {
            JSONObject obj = hotLabels.getJSONObject(i);
            Label label = new Label();
            label.setId(obj.getInt("tag_id"));
            label.setPictureURL(obj.getString("pic_url"));
            label.setName(obj.getString("tag_name"));
            label.setType(obj.getInt("tag_type"));
            labels.add(label);
        }

        // 其余各项为游戏分类
        for (int i = 1; i < data.length(); i++) {
            // 每个分类解析为一个DiscoverItem
            JSONObject listGame = data.getJSONObject(i);
            DiscoverItem GameSort = new DiscoverItem();
            GameSort.setSortPictureURL(listGame.getString("icon"));
            GameSort.setLabelSort(listGame.getString("title"));
            GameSort.setLabelSortType(listGame.getInt("type"));

            JSONArray listGames = listGame.getJSONArray("data");
            // A new list per category, so each DiscoverItem keeps its own games; the field ends up
            // pointing at the last category's list.
            discoverGame = new ArrayList<>();
            for (int j = 0; j < listGames.length(); j++) {
                JSONObject games = listGames.getJSONObject(j);
                Game game = new Game();
                game.setId(games.getInt("game_id"));
                game.setGameName(games.getString("game_name"));
                game.setGameIconURL(games.getString("game_logo"));
                game.setVideoCount(games.getInt("video_sum"));
                discoverGame.add(game);
            }
            GameSort.setDiscoverGame(discoverGame);
            labelSorts.add(GameSort);
        }
    }

    private void clearCacheData() {
        labels.clear();
        labelSorts.clear();
    }

    @Override
    public boolean hasData() {
        // Needs both parts: a response with only the hot-label entry fills labels but no
        // categories, so this returns false.
        return labels.size() != 0 && labelSorts.size() != 0;
    }

    /***************getter()*******************/

    public List<Label> getLabels() {
        return labels;
    }

    public List<DiscoverItem> getLabelSorts() {
        return labelSorts;
    }
}
