package com.m4399.renvania.dataprovider.video;

import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The videos of one video block ("home-vbList.html"): "show_type" says how to lay them out (2 in a
 * grid, else as a list) and "data" holds the videos.
 */
public class VideoListDataProvider extends ListDataProvider<Video> {
    public static final int SHOW_TYPE_GRID = 2;
    private int showType;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        clearIfFirstPage();
        showType = jsonObject.optInt("show_type");
        JSONArray data = jsonObject.optJSONArray("data");
        if (data != null) {
            list.addAll(JsonDataParser.parseVideos(data.toString()));
        }
    }

    public int getShowType() {
        return showType;
    }

    public boolean isGridStyle() {
        return showType == SHOW_TYPE_GRID;
    }

    public List<Video> getVideos() {
        return list;
    }
}
