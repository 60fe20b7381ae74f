/*
 * Parses one page of zone live streams into rows of type 51. Each row holds a single LiveInfo that
 * Gson decodes from the object's JSON text. Each parse replaces the row list, and a missing "data"
 * array leaves it empty, so hasData returns false.
 */
package com.m4399.renvania.dataprovider.recommend;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LiveWithInsetItem;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneLivePageProvider extends NetworkDataProvider {
    private List<LiveWithInsetItem> liveItems;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Created before the null check, so after any parse getLiveItems returns a list rather
        // than null.
        liveItems = new ArrayList<LiveWithInsetItem>();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if(jsonArray == null) {
            return;
        }
        Gson gson = new Gson();
        for (int i=0;i<jsonArray.length();i++){
            JSONObject liveObj = jsonArray.getJSONObject(i);
            LiveInfo liveInfo = gson.fromJson(liveObj.toString(),LiveInfo.class);
            // Objects that Gson maps to null are skipped without adding a row.
            if (liveInfo == null){
                continue;
            }
            LiveWithInsetItem item = new LiveWithInsetItem();
            item.setType(51);
            item.setLive(liveInfo);
            liveItems.add(item);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return liveItems != null && liveItems.size() > 0;
    }

    public List<LiveWithInsetItem> getLiveItems(){
        return liveItems;
    }

    public String getPageUrl() {
        return "tvNav-zoneDetailPage.html";
    }
}
