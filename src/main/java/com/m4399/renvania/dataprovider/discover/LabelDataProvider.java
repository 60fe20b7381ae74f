/*
 * Parses one label group from a Static-type response: its title, type and the tags it contains.
 * The list is cleared on every parse, so getLabels returns only the latest group, alongside
 * getTitle and getType.
 */
package com.m4399.renvania.dataprovider.discover;

import android.util.Log;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取对应类型的标签列表提供者
 */
public class LabelDataProvider extends NetworkDataProvider {

    private String TAG = "LabelDataProvider";

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    // 标签列表
    private List<Label> labels = new ArrayList<>();

    // 标签组名称
    private String title;

    // 标签组类型
    private int type;

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {

        // Logs the whole response body at info level on every parse.
        Log.i(TAG, content.toString());

        // Cleared before title and type are read, so a failing response leaves an empty list even
        // though the previous group's title remains.
        clearCacheData();

        title = content.getString("title");
        type = content.getInt("type");

        JSONArray labelArray = content.getJSONArray("tags");

        for (int i = 0; i < labelArray.length(); i++) {
            JSONObject obj = labelArray.getJSONObject(i);
            Label label = new Label();
            label.setId(obj.getInt("tag_id"));
            label.setName(obj.getString("tag_name"));
            labels.add(label);
        }


    }

    private void clearCacheData() {
        labels.clear();
    }

    @Override
    public boolean hasData() {
        // Returns false regardless of how many labels were parsed.
        return false;
    }

    /****************getter()******************/

    public List<Label> getLabels() {
        return labels;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
