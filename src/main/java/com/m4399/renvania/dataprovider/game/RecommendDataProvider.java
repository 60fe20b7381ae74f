package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the game category page ("game-homeRec.html"): first the user's games ("myGame"),
 * then the recommended sections ("result", each with its type, description and games), each as a
 * MyGameItemList.
 */
public class RecommendDataProvider extends BaseDataProvider {
    private final List<Object> data = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        data.clear();
        data.add(GameCategoryParser.parseSection(0, "", jsonObject.optJSONArray("myGame")));
        JSONArray sections = jsonObject.optJSONArray("result");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section != null) {
                data.add(GameCategoryParser.parseSection(section.optInt("type"), section.optString("desc"),
                        section.optJSONArray("list")));
            }
        }
    }

    public List<Object> getData() {
        return data;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !data.isEmpty();
    }
}
