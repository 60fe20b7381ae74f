/*
 * Parses a response's comments array into DanmuItem objects and replaces the list contents on
 * every parse rather than appending; clearDanmus empties the list between uses.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.DanmuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class DanmuDataProvider
 * @brief 弹幕dataprovider
 */
public class DanmuDataProvider extends NetworkDataProvider {

    private List<DanmuItem> danmus = new ArrayList<DanmuItem>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The list is cleared before comments is read, so a response without that array throws
        // JSONException and leaves the list empty.
        danmus.clear();
        JSONArray array = jsonObject.getJSONArray("comments");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            DanmuItem item = new DanmuItem();
            item.setContent(object.optString("content"));
            item.setTime(object.optInt("time"));
            item.setType(object.optInt("type"));
            item.setId(object.optInt("id"));
            item.setUid(object.optString("uid"));

            // ext is optional: when it is absent none of its setters run and the item keeps
            // DanmuItem's own defaults; when present, missing keys fall back to position 0,
            // show_time 0, color #ffffff, reward_type 0 and num 1.
            JSONObject ext = object.optJSONObject("ext");
            if (ext != null) {
                item.setPosition(ext.optInt("position", 0));
                item.setShowTime(ext.optInt("show_time", 0));
                item.setTextColor(ext.optString("color", "#ffffff"));
                item.setRewardType(ext.optInt("reward_type"));
                item.setRewardCount(ext.optInt("num", 1));
            }
            danmus.add(item);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // The list is created at construction and only ever cleared, never replaced, in this
        // class, so emptiness alone decides the result.
        return danmus != null && !danmus.isEmpty();
    }

    public void clearDanmus() {
        if (danmus != null) {
            danmus.clear();
        }
    }

    public List<DanmuItem> getDanmus() {
        return danmus;
    }

}
