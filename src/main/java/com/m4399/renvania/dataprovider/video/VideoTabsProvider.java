/*
 * Reads the video tab definitions from the reply's "result" array into VideoTab objects, replacing
 * the previous list on each parse.
 */
package com.m4399.renvania.dataprovider.video;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTabsProvider extends NetworkDataProvider {

    public static final String PATH = "home-vbs.html";

    private List<VideoTab> tabs = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject data) throws JSONException {
        tabs.clear();

        // "result" is required and throws when absent, after the list has already been cleared;
        // inside each entry all fields are optional.
        JSONArray array = data.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            VideoTab tab = new VideoTab();
            tab.setBlockKey(jsonObject.optString("block_key"));
            tab.setTitle(jsonObject.optString("title"));
            // A missing block_id becomes -1, while missing block_key or title become empty
            // strings.
            tab.setBlockId(jsonObject.optInt("block_id", -1));
            tabs.add(tab);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return tabs.size() > 0;
    }

    public List<VideoTab> getTabs() {
        return tabs;
    }
}
