/*
 * Parses a tab navigation response into two parallel lists, one of tab entities and one of their
 * titles. Each parseResult call rebuilds both lists. It fills them first from the "setting" array
 * and then from "rec", so index i in each list refers to the same tab. hasData reports whether any
 * tab was parsed.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.HomeTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabProvider extends NetworkDataProvider {
    private List<HomeTabEntity> tabs;
    private List<String> tabTitles;

    public String getPageUrl() {
        return "home-tvNavBar.html";
    }

    private void addTabs(JSONArray tabs) throws JSONException {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject object = tabs.getJSONObject(i);
            HomeTabEntity tabEntity = new HomeTabEntity();
            tabEntity.setTitle(object.optString("title"));
            try {
                // A missing or non-numeric id makes parseInt throw, and the tab falls back to id
                // 0. For example, "12" gives 12 and a missing key (read as "") gives 0.
                tabEntity.setId(Integer.parseInt(object.optString("id")));
            } catch (Exception e) {
                tabEntity.setId(0);
            }
            tabEntity.setBarStartColor(object.optString("bar_color"));
            tabEntity.setBarEndColor(object.optString("bar_color_gradual"));
            tabEntity.setZoneKey(object.optString("zone_key"));
            tabEntity.setGame(object.optBoolean("is_game"));
            // Titles and entities are appended in the same step so the two lists stay the same
            // length and aligned by index.
            tabTitles.add(tabEntity.getTitle());
            this.tabs.add(tabEntity);
        }
    }

    @Override
    protected void parseResult(JSONObject dataObj) throws JSONException {
        // Fresh lists on every parse, so a repeated call replaces the tabs rather than appending
        // to them. Before the first parse both getters return null.
        tabs = new ArrayList<HomeTabEntity>();
        tabTitles = new ArrayList<String>();
        //我的频道
        JSONArray mySetting = dataObj.optJSONArray("setting");
        //频道推荐
        JSONArray recommend = dataObj.optJSONArray("rec");

        addTabs(mySetting);

        addTabs(recommend);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return tabs != null && tabs.size() > 0;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    public List<String> getTabTitles() {
        return tabTitles;
    }
}
