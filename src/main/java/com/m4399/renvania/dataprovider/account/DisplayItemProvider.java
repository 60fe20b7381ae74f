/*
 * Parses a data array of mixed display entries, filling common fields for every entry and extra
 * fields by type. Entries are appended to one list that nothing here clears, so repeated parses
 * keep growing it. getApiType reports Static, unlike the Dynamic type the other providers here
 * use.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DisplayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayItemProvider extends NetworkDataProvider {

    private List<DisplayItem> displayItems = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // data, title, pic_url and type are required for every entry; a JSONException stops the
        // loop with earlier entries already appended.
        JSONArray dataArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject displayItemJson = dataArray.getJSONObject(i);
            DisplayItem displayItem = new DisplayItem();
            displayItem.setTitle(displayItemJson.getString("title"));
            displayItem.setPictureURL(displayItemJson.getString("pic_url"));
            displayItem.setType(displayItemJson.getInt("type"));

            // 按类型解析：1 视频，2 游戏，4 活动，5 直播间
            if (displayItem.getType() == 1) {
                displayItem.setGameName(displayItemJson.getString("game_name"));
                displayItem.setVideoId(displayItemJson.getInt("video_id"));
                displayItem.setVideoName(displayItemJson.getString("video_name"));
                displayItem.setVideoPath(displayItemJson.getString("video_url"));
            } else if (displayItem.getType() == 2) {
                displayItem.setGameName(displayItemJson.getString("game_name"));
                displayItem.setGameId(displayItemJson.getInt("game_id"));
                // game_type alone is optional in this branch and defaults to 0.
                displayItem.setGameType(displayItemJson.optInt("game_type"));
                displayItem.setGameDescription(displayItemJson.getString("game_summary"));
            } else if (displayItem.getType() == 4) {
                displayItem.setActiveId(displayItemJson.getInt("act_id"));
                displayItem.setActiveName(displayItemJson.getString("act_name"));
                displayItem.setActiveClientURL(displayItemJson.getString("act_cliUrl"));
                // The flag is inverted: act_share 0 means shareable, and any other value, such as
                // 1, turns sharing off; unlike the optional keys, a missing act_share throws.
                boolean canShare = displayItemJson.getInt("act_share") == 0;
                displayItem.setCanShare(canShare);
            } else if (displayItem.getType() == 5) {
                displayItem.setRoomId(displayItemJson.getInt("room_id"));
            }
            displayItems.add(displayItem);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        // True as soon as any entry has been appended, including entries from earlier parses.
        return displayItems != null && displayItems.size() > 0;
    }

    public List<DisplayItem> getDisplayItems() {
        return displayItems;
    }
}
