/*
 * Converts the response's "live_list" array into HotItems, each wrapping one LiveInfo and tagged
 * TYPE_LIVE. toHotItems is static and package-visible, so HotModuleDataProvider uses the same
 * conversion for the first page's rooms.
 */
package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.entity.HotItem;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms listed under the hot page's modules ("home-hot.html" from a start key on), as hot
 * items of type 21.
 */
public class HotListDataProvider extends BaseDataProvider {
    /**
     * Item type given to every HotItem built here.
     */
    public static final int TYPE_LIVE = 21;
    private List<HotItem> list = new ArrayList<>();

    public static String getUrl() {
        return "home-hot.html";
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Replaces the list, so only the rooms of the latest response are held.
        list = toHotItems(jsonObject.optJSONArray("live_list"));
    }

    /**
     * A null array returns an empty list. Otherwise the items keep the order in which
     * JsonDataParser returns the rooms.
     */
    static List<HotItem> toHotItems(JSONArray lives) {
        List<HotItem> items = new ArrayList<>();
        if (lives == null) {
            return items;
        }
        for (LiveInfo liveInfo : JsonDataParser.parseLiveInfos(lives.toString())) {
            HotItem item = new HotItem(TYPE_LIVE);
            item.setLiveInfo(liveInfo);
            items.add(item);
        }
        return items;
    }

    public List<HotItem> getList() {
        return list;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !list.isEmpty();
    }
}
