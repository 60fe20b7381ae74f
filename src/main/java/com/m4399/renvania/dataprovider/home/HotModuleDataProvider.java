package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.recommend.HotModuleProvider;
import com.m4399.renvania.entity.HotItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the hot page ("home-hot.html"): its modules, parsed by HotModuleProvider, and
 * the first live rooms under them ("live_list", hot items of type 21). "live_start_index" counts the
 * rooms the modules already show.
 */
public class HotModuleDataProvider extends HotModuleProvider {
    private List<HotItem> list = new ArrayList<>();
    private int liveStartIndex;

    public static String getUrl() {
        return "home-hot.html";
    }

    @Override
    protected void parseResult(JSONObject jsonObj) throws JSONException {
        super.parseResult(jsonObj);
        list = HotListDataProvider.toHotItems(jsonObj.optJSONArray("live_list"));
        liveStartIndex = jsonObj.optInt("live_start_index");
    }

    public List<HotItem> getList() {
        return list;
    }

    public int getLiveStartIndex() {
        return liveStartIndex;
    }

    /**
     * The adapter position of the last module.
     */
    public int getHotAreaEndPosition() {
        return getModules().size() - 1;
    }
}
