/*
 * Reads the video navigation bar tabs from the reply's "result" array into VideoNavTab objects,
 * keeping the reply order.
 */
package com.m4399.renvania.dataprovider.video;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoNavTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNavBarProvider extends NetworkDataProvider {

    public static final String PATH = "home-videoNavBar.html";

    private List<VideoNavTab> tabs = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        // The list is cleared first, so each parse replaces the tabs. If a required field is
        // missing, the exception leaves only the tabs read before it.
        tabs.clear();

        JSONArray array = data.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            VideoNavTab tab = new VideoNavTab();
            // relate_id and title are read with get methods, so a missing or wrongly typed value
            // throws JSONException.
            tab.setId(jsonObject.getInt("relate_id"));
            tab.setTitle(jsonObject.getString("title"));
            tabs.add(tab);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !tabs.isEmpty();
    }

    public List<VideoNavTab> getTabs() {
        return tabs;
    }
}
