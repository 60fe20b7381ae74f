/*
 * Parses the activity home response into three lists: activities still running, activities that
 * have ended, and type labels. parseResult empties all three through clearAll and then fills them
 * in order from the "acting", "acted" and "tag" arrays. As a result, each response replaces the
 * one before. hasData counts only the two activity lists, and the getters return the lists held in
 * the fields rather than copies.
 */
package com.m4399.renvania.dataprovider.activity;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动主页数据接口
 */
public class ActivityHomeProvider extends NetworkDataProvider {
    private List<Active> actedList; // 已结束的活动
    private List<Active> actingList; // 正在进行的活动
    private List<Label> tagList; // 活动类型/标签

    public ActivityHomeProvider() {
        actedList = new ArrayList<Active>();
        actingList = new ArrayList<Active>();
        tagList = new ArrayList<Label>();
    }

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // Clearing first makes each parse replace the earlier content instead of adding to it.
        clearAll();
        // 正在进行的活动数据
        JSONArray actingArray = result.getJSONArray("acting");
        parseActives(actingArray, actingList,false);
        // 结束的活动数据
        JSONArray actedArray = result.getJSONArray("acted");
        parseActives(actedArray, actedList,true);
        // 标签数据
        JSONArray tagArray = result.getJSONArray("tag");
        parseTags(tagArray, tagList);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Tags alone do not count: the result is false only when both activity lists are empty.
        return !(actingList.isEmpty() && actedList.isEmpty());
    }

    /**
     * 清空活动数据
     */
    public void clearAll() {
        tagList.clear();
        actingList.clear();
        actedList.clear();
    }

    public List<Label> getTags() {
        return tagList;
    }

    public List<Active> getActing() {
        return actingList;
    }

    public List<Active> getActed() {
        return actedList;
    }

    // 解析活动数据
    private void parseActives(JSONArray array, List<Active> results,boolean isOver)
            throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = (JSONObject)array.get(i);
            Active active = new Active();
            active.setId(data.optInt("id"));
            active.setTitle(data.optString("title"));
            active.setAddress(data.optString("cli_url"));
            // The poster comes from litpic_big, whereas the list endpoint reads litpic.
            active.setPoster(data.optString("litpic_big"));
            active.setDescription(data.optString("description"));
            // A missing or non-numeric "type" throws and stops the whole parse partway through.
            active.setType(Integer.parseInt(data.getString("type")));
            active.setCanShare(0 == data.optInt("share"));
            active.setDate(data.optString("act_day"));
            active.setExpired(isOver);
            results.add(active);
        }
    }

    // 解析类型/标签数据
    private void parseTags(JSONArray array, List<Label> results)
            throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = (JSONObject)array.get(i);
            Label label = new Label();
            label.setId(data.optInt("tag"));
            label.setName(data.optString("name"));
            results.add(label);
        }
    }

}
